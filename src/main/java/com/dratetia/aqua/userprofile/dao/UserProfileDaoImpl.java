/*
 * Reads and writes rows of the user_profile table through Room, mapping each row to a
 * UserProfileEntity of sixteen columns and back. Writes go from an entity through the insert or
 * update adapter, which binds each field to a numbered placeholder. Two shared statements handle
 * the other writes: one deletes every row, the other sets canLaunchCourseFlag for one identityId.
 * Reads run a query, look up each column's index on the cursor and rebuild an entity from the
 * first row, or pull a single column. All members share one RoomDatabase: the plain methods block
 * on the caller's thread, insertProfile and updateProfile suspend through CoroutinesRoom, and
 * observeProfile returns LiveData that Room re-queries when the table changes.
 */
package com.dratetia.aqua.userprofile.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.CoroutinesRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.dratetia.aqua.auth.model.UserProfileEntity;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;

/**
 * One instance holds the adapters and shared statements built in the constructor and reuses them
 * across calls, so they are fields rather than locals.
 */
public final class UserProfileDaoImpl implements UserProfileStore {
    /**
     * Every adapter, statement and query below is bound to this database, which also supplies the
     * transactions and the invalidation tracker used by observeProfile.
     */
    private final RoomDatabase database;
    /**
     * Writes a whole entity with INSERT OR REPLACE, so a new row that clashes with an existing one
     * on a unique constraint replaces that row instead of failing the insert.
     */
    private final EntityInsertionAdapter<UserProfileEntity> insertAdapter;
    /**
     * Rewrites all sixteen columns of the row whose identityId equals the entity's own identityId;
     * updateProfile is its only user here.
     */
    private final EntityDeletionOrUpdateAdapter<UserProfileEntity> updateAdapter;
    /**
     * Compiled once and reused, so each use must pair acquire with release or the statement stays
     * held.
     */
    private final SharedSQLiteStatement deleteAllStatement;
    /**
     * Same reuse rule as deleteAllStatement; placeholder 1 takes the flag and placeholder 2 the
     * identityId.
     */
    private final SharedSQLiteStatement setCanLaunchCourseFlagStatement;


    /**
     * Builds the adapters and statements without preparing any SQL yet; each statement's query is
     * compiled the first time it is acquired.
     */
    public UserProfileDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<UserProfileEntity>(database) {
            @Override
            public String createQuery() {
                // The sixteen placeholders follow the column list, so bind must fill indexes 1 to
                // 16 in exactly this order; adding or moving a column means changing both this
                // list and bind together.
                return "INSERT OR REPLACE INTO `user_profile` (`identityId`,`firstName`,`lastName`,`idpName`,`userName`,`institutionName`,`email`,`userType`,`loginAttemptCount`,`canLaunchCourseFlag`,`entitlementLevel`,`entitlementTier`,`subscriptionType`,`subscriptionId`,`status`,`isMojoUser`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, UserProfileEntity userProfileEntity) {
                if (userProfileEntity.getIdentityId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, userProfileEntity.getIdentityId());
                }
                if (userProfileEntity.getFirstName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, userProfileEntity.getFirstName());
                }
                if (userProfileEntity.getLastName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, userProfileEntity.getLastName());
                }
                if (userProfileEntity.getIdpName() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, userProfileEntity.getIdpName());
                }
                if (userProfileEntity.getUserName() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, userProfileEntity.getUserName());
                }
                if (userProfileEntity.getInstitutionName() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, userProfileEntity.getInstitutionName());
                }
                if (userProfileEntity.getEmail() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, userProfileEntity.getEmail());
                }
                if (userProfileEntity.getUserType() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, userProfileEntity.getUserType());
                }
                if (userProfileEntity.getLoginAttemptCount() == null) {
                    statement.bindNull(9);
                } else {
                    // The boxed count is bound through bindLong, which widens the int, so a count
                    // of 3 is stored as the SQLite integer 3.
                    statement.bindLong(9, userProfileEntity.getLoginAttemptCount().intValue());
                }
                // The tri-state Boolean becomes an SQLite integer: TRUE binds 1, FALSE binds 0 and
                // null binds NULL, so an unknown flag stays distinct from false when read back.
                Integer canLaunchCourseValue = userProfileEntity.getCanLaunchCourse() == null ? null : userProfileEntity.getCanLaunchCourse().booleanValue() ? 1 : 0;
                if (canLaunchCourseValue == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindLong(10, canLaunchCourseValue.intValue());
                }
                if (userProfileEntity.getEntitlementLevel() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, userProfileEntity.getEntitlementLevel());
                }
                if (userProfileEntity.getEntitlementTier() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, userProfileEntity.getEntitlementTier());
                }
                if (userProfileEntity.getSubscriptionType() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, userProfileEntity.getSubscriptionType());
                }
                if (userProfileEntity.getSubscriptionId() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, userProfileEntity.getSubscriptionId());
                }
                if (userProfileEntity.getStatus() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, userProfileEntity.getStatus());
                }
                // isMojoUser is checked for null before the ternary unboxes it, because unboxing a
                // null Boolean would throw NullPointerException; TRUE then stores 1, FALSE 0 and
                // null NULL.
                boolean hasMojoFlag = true;
                if (userProfileEntity.isMojoUser() == null) {
                    hasMojoFlag = false;
                }
                Integer isMojoUserValue = hasMojoFlag ? userProfileEntity.isMojoUser()?1:0 : null;
                if (isMojoUserValue == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindLong(16, isMojoUserValue.intValue());
                }
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<UserProfileEntity>(database) {
            @Override
            public String createQuery() {
                // UPDATE OR ABORT undoes this statement and throws on a constraint violation;
                // placeholders 1 to 16 carry the new values and 17 carries the key that picks the
                // row.
                return "UPDATE OR ABORT `user_profile` SET `identityId` = ?,`firstName` = ?,`lastName` = ?,`idpName` = ?,`userName` = ?,`institutionName` = ?,`email` = ?,`userType` = ?,`loginAttemptCount` = ?,`canLaunchCourseFlag` = ?,`entitlementLevel` = ?,`entitlementTier` = ?,`subscriptionType` = ?,`subscriptionId` = ?,`status` = ?,`isMojoUser` = ? WHERE `identityId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, UserProfileEntity userProfileEntity) {
                if (userProfileEntity.getIdentityId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, userProfileEntity.getIdentityId());
                }
                if (userProfileEntity.getFirstName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, userProfileEntity.getFirstName());
                }
                if (userProfileEntity.getLastName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, userProfileEntity.getLastName());
                }
                if (userProfileEntity.getIdpName() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, userProfileEntity.getIdpName());
                }
                if (userProfileEntity.getUserName() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, userProfileEntity.getUserName());
                }
                if (userProfileEntity.getInstitutionName() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, userProfileEntity.getInstitutionName());
                }
                if (userProfileEntity.getEmail() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, userProfileEntity.getEmail());
                }
                if (userProfileEntity.getUserType() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, userProfileEntity.getUserType());
                }
                if (userProfileEntity.getLoginAttemptCount() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindLong(9, userProfileEntity.getLoginAttemptCount().intValue());
                }
                Integer canLaunchCourseValue = userProfileEntity.getCanLaunchCourse() == null ? null : userProfileEntity.getCanLaunchCourse().booleanValue() ? 1 : 0;
                if (canLaunchCourseValue == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindLong(10, canLaunchCourseValue.intValue());
                }
                if (userProfileEntity.getEntitlementLevel() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, userProfileEntity.getEntitlementLevel());
                }
                if (userProfileEntity.getEntitlementTier() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, userProfileEntity.getEntitlementTier());
                }
                if (userProfileEntity.getSubscriptionType() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, userProfileEntity.getSubscriptionType());
                }
                if (userProfileEntity.getSubscriptionId() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, userProfileEntity.getSubscriptionId());
                }
                if (userProfileEntity.getStatus() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, userProfileEntity.getStatus());
                }
                boolean hasMojoFlag = true;
                if (userProfileEntity.isMojoUser() == null) {
                    hasMojoFlag = false;
                }
                Integer isMojoUserValue = hasMojoFlag ? userProfileEntity.isMojoUser()?1:0 : null;
                if (isMojoUserValue == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindLong(16, isMojoUserValue.intValue());
                }
                // WHERE clause key
                if (userProfileEntity.getIdentityId() == null) {
                    // With a null identityId the clause becomes identityId = NULL, which matches
                    // no row under SQL comparison rules, so the update changes nothing.
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, userProfileEntity.getIdentityId());
                }
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Removes every row of user_profile regardless of identityId.
                return "DELETE From user_profile";
            }
        };
        this.setCanLaunchCourseFlagStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // IN with a single placeholder behaves as equality on identityId; the flag
                // placeholder takes 1 or 0.
                return "update user_profile set canLaunchCourseFlag =(?) where identityId in(?)";
            }
        };
    }


    /**
     * Returns the entitlementTier column of the row matching identityId, or null when no row
     * matches or the stored value is NULL.
     */
    @Override
    public String getSetting(String identityId) {
        // The second argument is the number of placeholders; the query object comes from a shared
        // pool and must be released when done.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("Select entitlementTier from user_profile where identityId In(?)", 1);
        if (identityId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, identityId);
        }
        // Room throws here when a blocking query is made inside a suspending transaction, so this
        // method must not run within one.
        this.database.assertNotSuspendingTransaction();
        // false asks DBUtil to return the cursor as is rather than copying it, so it must be read
        // before it is closed.
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            // An empty result gives null instead of throwing; with several matches only the first
            // row is read.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            // The cursor is closed before the query returns to the pool; the query must not be
            // touched after release.
            cursor.close();
            query.release();
        }
    }

    /**
     * Sets canLaunchCourseFlag and returns the number of rows whose identityId matched, which is 0
     * when none does or when identityId is null.
     */
    @Override
    public int updateStatus(boolean canLaunchCourse, String identityId) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.setCanLaunchCourseFlagStatement.acquire();
        // true binds 1 and false binds 0, the same encoding the adapters use for this column.
        statement.bindLong(1, (long) (canLaunchCourse ? 1 : 0));
        if (identityId == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, identityId);
        }
        // Binding happens before the transaction begins, so only the execution runs inside it.
        this.database.beginTransaction();
        try {
            int executeUpdateDelete = statement.executeUpdateDelete();
            // Marking success before endTransaction commits the change; the catch path ends
            // without it, so the update is rolled back.
            this.database.setTransactionSuccessful();
            this.database.endTransaction();
            this.setCanLaunchCourseFlagStatement.release(statement);
            return executeUpdateDelete;
        } catch (Throwable th) {
            this.database.endTransaction();
            // The shared statement is released on both paths, so a failure does not leave it held
            // for later callers, and the original Throwable is rethrown unchanged.
            this.setCanLaunchCourseFlagStatement.release(statement);
            throw th;
        }
    }

    /**
     * Suspending entry point: CoroutinesRoom.execute runs the callable off the caller's thread
     * inside a transaction and resumes the continuation; the Object return follows Kotlin's
     * suspend calling convention and may be the suspended marker instead of Unit.
     */
    @Override
    public Object insertProfile(UserProfileEntity userProfileEntity, kotlin.coroutines.Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // If insert throws, endTransaction in finally runs without success being set, so
                // the write is rolled back and the exception reaches the continuation.
                UserProfileDaoImpl.this.database.beginTransaction();
                try {
                    UserProfileDaoImpl.this.insertAdapter.insert(userProfileEntity);
                    UserProfileDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    UserProfileDaoImpl.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * Returns LiveData that Room recomputes on a background thread when it becomes active and
     * after each change to user_profile; it emits null while the table is empty.
     */
    @Override
    public LiveData<UserProfileEntity> observeProfile() {
        // One query is acquired for the whole life of the LiveData and rerun on each recompute, so
        // it is not released after each call.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from user_profile", 0);
        // The array lists the tables the invalidation tracker watches; false means each recompute
        // is not wrapped in a transaction.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"user_profile"}, false, new Callable<UserProfileEntity>() {
            @Override
            public UserProfileEntity call() throws Exception {
                UserProfileEntity userProfileEntity = null;
                Cursor cursor = DBUtil.query(UserProfileDaoImpl.this.database, query, false, null);
                try {
                    // Indexes are looked up by name because select * fixes no column order; a
                    // missing column throws instead of reading the wrong one.
                    int identityIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "identityId");
                    int firstNameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "firstName");
                    int lastNameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "lastName");
                    int idpNameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "idpName");
                    int userNameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "userName");
                    int institutionNameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "institutionName");
                    int emailColumn = CursorUtil.getColumnIndexOrThrow(cursor, "email");
                    int userTypeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "userType");
                    int loginAttemptCountColumn = CursorUtil.getColumnIndexOrThrow(cursor, "loginAttemptCount");
                    int canLaunchCourseColumn = CursorUtil.getColumnIndexOrThrow(cursor, "canLaunchCourseFlag");
                    int entitlementLevelColumn = CursorUtil.getColumnIndexOrThrow(cursor, "entitlementLevel");
                    int entitlementTierColumn = CursorUtil.getColumnIndexOrThrow(cursor, "entitlementTier");
                    int subscriptionTypeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "subscriptionType");
                    int subscriptionIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "subscriptionId");
                    int statusColumn = CursorUtil.getColumnIndexOrThrow(cursor, "status");
                    int isMojoUserColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isMojoUser");
                    // Only the first row is read; the query has no ORDER BY, so with several rows
                    // which one comes first is not fixed.
                    if (cursor.moveToFirst()) {
                        String identityId = cursor.getString(identityIdColumn);
                        String firstName = cursor.getString(firstNameColumn);
                        String lastName = cursor.getString(lastNameColumn);
                        String idpName = cursor.getString(idpNameColumn);
                        String userName = cursor.getString(userNameColumn);
                        String institutionName = cursor.getString(institutionNameColumn);
                        String email = cursor.getString(emailColumn);
                        String userType = cursor.getString(userTypeColumn);
                        Integer loginAttemptCount = cursor.isNull(loginAttemptCountColumn) ? null : Integer.valueOf(cursor.getInt(loginAttemptCountColumn));
                        // Reverse of bind: NULL stays null and any nonzero integer reads as true,
                        // so a stored 2 would come back as TRUE and 0 as FALSE.
                        Integer canLaunchCourseValue = cursor.isNull(canLaunchCourseColumn) ? null : Integer.valueOf(cursor.getInt(canLaunchCourseColumn));
                        Boolean canLaunchCourse = canLaunchCourseValue != null ? Boolean.valueOf(canLaunchCourseValue.intValue() != 0) : null;
                        String entitlementLevel = cursor.getString(entitlementLevelColumn);
                        String entitlementTier = cursor.getString(entitlementTierColumn);
                        String subscriptionType = cursor.getString(subscriptionTypeColumn);
                        String subscriptionId = cursor.getString(subscriptionIdColumn);
                        String status = cursor.getString(statusColumn);
                        Integer isMojoUserValue = cursor.isNull(isMojoUserColumn) ? null : Integer.valueOf(cursor.getInt(isMojoUserColumn));
                        Boolean isMojoUser = isMojoUserValue != null ? Boolean.valueOf(isMojoUserValue.intValue() != 0) : null;
                        userProfileEntity = new UserProfileEntity(identityId, firstName, lastName, idpName, userName, institutionName, email, userType, loginAttemptCount, canLaunchCourse, entitlementLevel, entitlementTier, subscriptionType, subscriptionId, status, isMojoUser);
                    }
                    return userProfileEntity;
                } finally {
                    // Only the cursor is closed here, because the query is reused by the next
                    // recompute.
                    cursor.close();
                }
            }

            // Releases the query once the LiveData's callable is collected
            @Override
            protected void finalize() {
                query.release();
            }
        });
    }

    /**
     * Deletes every stored profile in one transaction; the number of deleted rows is ignored, so
     * an empty table is not an error.
     */
    @Override
    public void clearProfile() {
        this.database.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction opens, and the finally block releases
        // it even if the delete throws.
        SupportSQLiteStatement statement = this.deleteAllStatement.acquire();
        this.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            // endTransaction always runs and commits only if setTransactionSuccessful was reached;
            // the statement is released after the transaction ends.
            this.database.endTransaction();
            this.deleteAllStatement.release(statement);
        }
    }

    /**
     * Blocking counterpart of observeProfile: returns the first row of user_profile whatever its
     * identityId, or null when the table is empty.
     */
    @Override
    public UserProfileEntity getProfile() {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from user_profile", 0);
        this.database.assertNotSuspendingTransaction();
        UserProfileEntity userProfileEntity = null;
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            int identityIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "identityId");
            int firstNameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "firstName");
            int lastNameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "lastName");
            int idpNameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "idpName");
            int userNameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "userName");
            int institutionNameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "institutionName");
            int emailColumn = CursorUtil.getColumnIndexOrThrow(cursor, "email");
            int userTypeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "userType");
            int loginAttemptCountColumn = CursorUtil.getColumnIndexOrThrow(cursor, "loginAttemptCount");
            int canLaunchCourseColumn = CursorUtil.getColumnIndexOrThrow(cursor, "canLaunchCourseFlag");
            int entitlementLevelColumn = CursorUtil.getColumnIndexOrThrow(cursor, "entitlementLevel");
            int entitlementTierColumn = CursorUtil.getColumnIndexOrThrow(cursor, "entitlementTier");
            int subscriptionTypeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "subscriptionType");
            int subscriptionIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "subscriptionId");
            int statusColumn = CursorUtil.getColumnIndexOrThrow(cursor, "status");
            int isMojoUserColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isMojoUser");
            // A table with no rows skips this block and leaves userProfileEntity null, which is
            // what the caller receives.
            if (cursor.moveToFirst()) {
                String identityId = cursor.getString(identityIdColumn);
                String firstName = cursor.getString(firstNameColumn);
                String lastName = cursor.getString(lastNameColumn);
                String idpName = cursor.getString(idpNameColumn);
                String userName = cursor.getString(userNameColumn);
                String institutionName = cursor.getString(institutionNameColumn);
                String email = cursor.getString(emailColumn);
                String userType = cursor.getString(userTypeColumn);
                Integer loginAttemptCount = cursor.isNull(loginAttemptCountColumn) ? null : Integer.valueOf(cursor.getInt(loginAttemptCountColumn));
                // Stays null when the column is NULL; otherwise 0 gives FALSE and any other value
                // TRUE, so a stored 1 yields TRUE.
                Boolean canLaunchFlag = null;
                Integer canLaunchCourseValue = cursor.isNull(canLaunchCourseColumn) ? null : Integer.valueOf(cursor.getInt(canLaunchCourseColumn));
                if (canLaunchCourseValue != null) {
                    canLaunchFlag = Boolean.valueOf(canLaunchCourseValue.intValue() != 0);
                }
                Boolean canLaunchCourse = canLaunchFlag;
                String entitlementLevel = cursor.getString(entitlementLevelColumn);
                String entitlementTier = cursor.getString(entitlementTierColumn);
                String subscriptionType = cursor.getString(subscriptionTypeColumn);
                String subscriptionId = cursor.getString(subscriptionIdColumn);
                String status = cursor.getString(statusColumn);
                Integer isMojoUserValue = cursor.isNull(isMojoUserColumn) ? null : Integer.valueOf(cursor.getInt(isMojoUserColumn));
                Boolean isMojoUser = isMojoUserValue != null ? Boolean.valueOf(isMojoUserValue.intValue() != 0) : null;
                userProfileEntity = new UserProfileEntity(identityId, firstName, lastName, idpName, userName, institutionName, email, userType, loginAttemptCount, canLaunchCourse, entitlementLevel, entitlementTier, subscriptionType, subscriptionId, status, isMojoUser);
            }
            return userProfileEntity;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Suspending update inside a transaction; handle counts the changed rows, but the count is
     * dropped, so updating a profile whose identityId has no row completes without error and
     * changes nothing.
     */
    @Override
    public Object updateProfile(UserProfileEntity userProfileEntity, kotlin.coroutines.Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                UserProfileDaoImpl.this.database.beginTransaction();
                try {
                    // Runs the updateAdapter statement, so only the row whose identityId equals
                    // the entity's is rewritten.
                    UserProfileDaoImpl.this.updateAdapter.handle(userProfileEntity);
                    UserProfileDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    // Ending without success rolls the update back when handle throws, and the
                    // exception then reaches the caller's coroutine.
                    UserProfileDaoImpl.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * Returns the status column of the row matching identityId, or null when no row matches or
     * status is NULL.
     */
    @Override
    public String getStoredString(String identityId) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("Select status from user_profile where identityId In(?)", 1);
        if (identityId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, identityId);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            String status = cursor.moveToFirst() ? cursor.getString(0) : null;
            return status;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Returns false when no row matches identityId; otherwise false only when isMojoUser reads 0,
     * and true for any other integer, so a stored 1 gives true.
     */
    @Override
    public boolean hasSetting(String identityId) {
        // Starts true and is cleared only when the first row's value reads 0.
        boolean result = true;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("Select isMojoUser from user_profile where identityId In(?)", 1);
        if (identityId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, identityId);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            if (cursor.moveToFirst()) {
                if (cursor.getInt(0) == 0) {
                    result = false;
                }
                return result;
            }
            // No matching row, which includes a null identityId because IN (NULL) never matches.
            return false;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Same row mapping as getProfile but filtered by identityId; returns the first matching row,
     * or null when none matches or the argument is null.
     */
    @Override
    public UserProfileEntity findProfile(String identityIdArg) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("Select * from user_profile where identityId In(?)", 1);
        if (identityIdArg == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, identityIdArg);
        }
        this.database.assertNotSuspendingTransaction();
        UserProfileEntity userProfileEntity = null;
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            int identityIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "identityId");
            int firstNameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "firstName");
            int lastNameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "lastName");
            int idpNameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "idpName");
            int userNameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "userName");
            int institutionNameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "institutionName");
            int emailColumn = CursorUtil.getColumnIndexOrThrow(cursor, "email");
            int userTypeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "userType");
            int loginAttemptCountColumn = CursorUtil.getColumnIndexOrThrow(cursor, "loginAttemptCount");
            int canLaunchCourseColumn = CursorUtil.getColumnIndexOrThrow(cursor, "canLaunchCourseFlag");
            int entitlementLevelColumn = CursorUtil.getColumnIndexOrThrow(cursor, "entitlementLevel");
            int entitlementTierColumn = CursorUtil.getColumnIndexOrThrow(cursor, "entitlementTier");
            int subscriptionTypeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "subscriptionType");
            int subscriptionIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "subscriptionId");
            int statusColumn = CursorUtil.getColumnIndexOrThrow(cursor, "status");
            int isMojoUserColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isMojoUser");
            // Any extra rows sharing the same identityId are ignored; the row read first is the
            // one returned.
            if (cursor.moveToFirst()) {
                String identityId = cursor.getString(identityIdColumn);
                String firstName = cursor.getString(firstNameColumn);
                String lastName = cursor.getString(lastNameColumn);
                String idpName = cursor.getString(idpNameColumn);
                String userName = cursor.getString(userNameColumn);
                String institutionName = cursor.getString(institutionNameColumn);
                String email = cursor.getString(emailColumn);
                String userType = cursor.getString(userTypeColumn);
                Integer loginAttemptCount = cursor.isNull(loginAttemptCountColumn) ? null : Integer.valueOf(cursor.getInt(loginAttemptCountColumn));
                Boolean canLaunchFlag = null;
                // The same NULL, 0 and nonzero mapping as getProfile, so the entity's flag matches
                // what the adapters wrote.
                Integer canLaunchCourseValue = cursor.isNull(canLaunchCourseColumn) ? null : Integer.valueOf(cursor.getInt(canLaunchCourseColumn));
                if (canLaunchCourseValue != null) {
                    canLaunchFlag = Boolean.valueOf(canLaunchCourseValue.intValue() != 0);
                }
                Boolean canLaunchCourse = canLaunchFlag;
                String entitlementLevel = cursor.getString(entitlementLevelColumn);
                String entitlementTier = cursor.getString(entitlementTierColumn);
                String subscriptionType = cursor.getString(subscriptionTypeColumn);
                String subscriptionId = cursor.getString(subscriptionIdColumn);
                String status = cursor.getString(statusColumn);
                Integer isMojoUserValue = cursor.isNull(isMojoUserColumn) ? null : Integer.valueOf(cursor.getInt(isMojoUserColumn));
                Boolean isMojoUser = isMojoUserValue != null ? Boolean.valueOf(isMojoUserValue.intValue() != 0) : null;
                userProfileEntity = new UserProfileEntity(identityId, firstName, lastName, idpName, userName, institutionName, email, userType, loginAttemptCount, canLaunchCourse, entitlementLevel, entitlementTier, subscriptionType, subscriptionId, status, isMojoUser);
            }
            return userProfileEntity;
        } finally {
            // The cursor is closed before the query goes back to the pool, on both the found and
            // the not-found paths.
            cursor.close();
            query.release();
        }
    }
}
