/*
 * Carries one book's file, id, password, title, record id and two status codes between components,
 * and flattens them into an Android Parcel so they can travel in an Intent. Equality and hashing
 * use only the extraction state, the id and the file.
 */
package com.melvivik.android.gutenberg.epub;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

public class BookInfo implements Parcelable {

  /**
   * Extraction codes kept in state: the service moves a book to EXTRACTING, then to EXTRACTED or
   * CORRUPTED, and back to DOWNLOADED when it cancels early.
   */
  public static final int UNKNOWN = 0;
  public static final int DOWNLOADED = 5;
  public static final int EXTRACTING = 6;
  public static final int EXTRACTED = 7;
  public static final int CORRUPTED = 8;
  public static final int OPENED = 9;

  /**
   * Indexing codes kept in indexState, apart from state.
   */
  public static final int NOT_INDEXED = 100;
  public static final int INDEXING = 101;
  public static final int INDEXED = 102;

  public int state = UNKNOWN;
  public int indexState = NOT_INDEXED;
  public String bookId;
  public File bookFile;
  public String password;
  public String bookTitle;

  public long recordId;

  public BookInfo() {
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    BookInfo bookInfo = (BookInfo) o;

    // Because state is compared, one book at two different states gives two unequal objects;
    // title, password, record id and indexState play no part.
    if (state != bookInfo.state) return false;
    if (bookId != null ? !bookId.equals(bookInfo.bookId) : bookInfo.bookId != null)
      return false;
    return !(bookFile != null ? !bookFile.equals(bookInfo.bookFile) : bookInfo.bookFile != null);
  }

  @Override
  public int hashCode() {
    // Uses the same three fields as equals so that equal objects hash alike; a null id or file
    // adds 0.
    int result = state;
    result = 31 * result + (bookId != null ? bookId.hashCode() : 0);
    result = 31 * result + (bookFile != null ? bookFile.hashCode() : 0);
    return result;
  }

  public boolean isPDF() {
    // The check is case-sensitive, so a path ending in ".PDF" is not treated as a PDF.
    return bookFile != null && bookFile.getPath().endsWith(".pdf");
  }

  @Override
  public String toString() {
    return bookFile != null ? bookFile.getPath() : "file not specified";
  }

  //Parcelable
  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The write order must match the read order in the Parcel constructor field for field; a new
    // field has to go in at the same position in both.
    dest.writeInt(state);
    dest.writeString(bookId);
    dest.writeSerializable(bookFile);
    dest.writeString(password);
    dest.writeString(bookTitle);
    dest.writeLong(recordId);
    dest.writeInt(indexState);
  }

  public static final Parcelable.Creator<BookInfo> CREATOR =
      new Parcelable.Creator<BookInfo>() {
        @Override
        public BookInfo createFromParcel(Parcel in) {
          return new BookInfo(in);
        }

        @Override
        public BookInfo[] newArray(int size) {
          return new BookInfo[size];
        }
      };

  //Parcelable
  protected BookInfo(Parcel in) {
    state = in.readInt();
    bookId = in.readString();
    bookFile = (File) in.readSerializable();
    password = in.readString();
    bookTitle = in.readString();
    recordId = in.readLong();
    indexState = in.readInt();
  }

}
