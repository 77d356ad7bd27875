// Stand-in for the data-binding runtime (not served here). A real build generates this class in the
// app module; it merges the app's own mapper, which in turn lists the mappers of the modules it
// depends on. The app's mappers are named here and loaded by name.
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    /** Root mappers of the app (each brings in its dependencies through collectDependencies). */
    static final String[] APP_MAPPERS = {
            "com.dratetia.aqua.LayoutBinderMapper",
    };

    public DataBinderMapperImpl() {
        for (String name : APP_MAPPERS) {
            addMapper(name);
        }
    }
}
