/*
 * Serves a single SQLite table of rail stations (name, code, latitude, longitude and a 'Y'/'N'
 * favourite flag) through Android content URIs. onCreate opens a writable database through the
 * nested helper, which creates and seeds the table on first use and, when DATABASE_VERSION rises,
 * deletes and reseeds every row while carrying favourite flags across by station code. query and
 * delete dispatch on UriMatcher codes, with "stations/#" narrowing to one _id, while update only
 * switches the favourite flag of a station chosen by exact name. Cursors from query register for
 * their URI, and delete and update call notifyChange on theirs. getIsDefaultStation answers
 * whether a given name is currently a favourite.
 */
package com.norririo.traintimesireland.data;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;

public class StationProvider extends ContentProvider {
    // Databases
    private SQLiteDatabase db;
    /**
     * Created once in onCreate; open and close both go through it, and db holds the connection it
     * hands back. delete and update use db without a null check, so they depend on onCreate having
     * already run.
     */
    private DatabaseHelper DBHelper;

    /**
     * Authority shared by the public URIs below and by every uriMatcher entry, so the two stay in
     * step only while both are built from this one constant.
     */
    public static final String PROVIDER_NAME = "com.norririo.traintimesireland.Stations";
    public static final Uri CONTENT_STATIONS_URI = Uri.parse("content://" + PROVIDER_NAME + "/stations");
    public static final Uri CONTENT_FAVOURITES_URI = Uri.parse("content://" + PROVIDER_NAME + "/favourites");
    /**
     * UriMatcher treats only "#" and "*" as wildcards, so "+" and "-" are literal path segments:
     * these URIs match ADD_FAVOURITE and REMOVE_FAVOURITE exactly and are meant to be passed to
     * update.
     */
    public static final Uri CONTENT_ADD_FAVOURITE_URI = Uri.parse("content://" + PROVIDER_NAME + "/favourites/+");
    public static final Uri CONTENT_REMOVE_FAVOURITE_URI = Uri.parse("content://" + PROVIDER_NAME + "/favourites/-");

    /**
     * Column names used in the schema, in queries and in ContentValues keys; DEFAULT holds 'Y' for
     * a favourite station and 'N' otherwise.
     */
    public static final String NAME = "station_name";
    public static final String CODE = "station_code";
    public static final String LONGITUDE = "longitude";
    public static final String LATITUDE = "latitude";
    /**
     * Declared as INTEGER PRIMARY KEY in the schema; installData supplies each value explicitly
     * rather than letting SQLite assign one.
     */
    public static final String ID = "_id";
    public static final String DEFAULT = "default_station";

    /**
     * Codes returned by uriMatcher.match; a URI matching none of the patterns yields NO_MATCH (-1)
     * and falls to each switch's default branch.
     */
    private static final int STATIONS = 1;
    private static final int STATION_ID = 2;
    private static final int FAVOURITES = 3;
    private static final int ADD_FAVOURITE = 4;
    private static final int REMOVE_FAVOURITE = 5;
    private static final UriMatcher uriMatcher;

    static{
        // NO_MATCH is the code for the root, so a bare authority URI with no path matches nothing.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(PROVIDER_NAME, "stations", STATIONS);
        // "#" accepts only a run of digits, so "stations/abc" is not STATION_ID; a digits-only
        // segment is what query and delete bind as _id.
        uriMatcher.addURI(PROVIDER_NAME, "stations/#", STATION_ID);
        uriMatcher.addURI(PROVIDER_NAME, "favourites", FAVOURITES);
        uriMatcher.addURI(PROVIDER_NAME, "favourites/+", ADD_FAVOURITE);
        uriMatcher.addURI(PROVIDER_NAME, "favourites/-", REMOVE_FAVOURITE);
    }

    /**
     * The file the helper opens; raising DATABASE_VERSION makes the next getWritableDatabase call
     * run DatabaseHelper.onUpgrade, which wipes and reseeds the rows.
     */
    private static final String DATABASE_NAME = "IrishRailTimes.db";
    private static final String DATABASE_TABLE = "station";
    private static final int DATABASE_VERSION = 4;

    /**
     * The framework instantiates the provider through this constructor; all setup happens in
     * onCreate, so fields are null until then.
     */
    public StationProvider() {
    }

    /**
     * STATIONS deletes whatever the caller's selection matches, and SQLiteDatabase.delete with a
     * null selection removes every row. STATION_ID limits that to one _id. The favourite URIs and
     * unknown URIs throw. Returns the number of rows removed.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count;
        switch (uriMatcher.match(uri)){
            case STATIONS:
                count = db.delete(DATABASE_TABLE, selection, selectionArgs);
                break;
            case STATION_ID:
                // Segment 1 is the digits after "stations/", matched against _id, as in query.
                String id = uri.getPathSegments().get(1);
                // The id clause is combined with the caller's selection, which is wrapped in
                // parentheses so an OR inside it cannot escape the id test. Example: "stations/12"
                // with selection "station_code = ?" and args ["HOWTH"] becomes "_id = ? AND
                // (station_code = ?)" with args ["12", "HOWTH"].
                count = db.delete(DATABASE_TABLE, ID + " = ?" +
                        (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
                        prependArg(id, selectionArgs));
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Runs only after a successful delete, because the unknown-URI case throws before reaching
        // it; observers of this URI, including cursors registered by query, are told to reload.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * The "dir" types describe URIs that yield many rows and the "item" types describe one row;
     * both favourite toggle URIs report the favourites item type. An unknown URI throws instead of
     * returning null.
     */
    @Override
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)){
            // get all stations
            case STATIONS:
                return "vnd.android.cursor.dir/vnd.traintimesireland.stations ";
            // get a particular station
            case STATION_ID:
                return "vnd.android.cursor.item/vnd.traintimesireland.stations ";
            case ADD_FAVOURITE:
            case REMOVE_FAVOURITE:
                return "vnd.android.cursor.item/vnd.traintimesireland.favourites ";
            case FAVOURITES:
                return "vnd.android.cursor.dir/vnd.traintimesireland.favourites ";
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
    }

    /**
     * Rows only ever come from installData; callers get null instead of a new row URI, and no
     * change notification is sent.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Inserting is not supported
        return null;
    }

    /**
     * getWritableDatabase runs DatabaseHelper.onCreate when the file has no table yet, or
     * onUpgrade when its stored version is below DATABASE_VERSION, before returning. The boolean
     * tells the framework whether the provider loaded.
     */
    @Override
    public boolean onCreate() {
        Context context = getContext();
        DBHelper = new DatabaseHelper(context);
        /**
         * Create a write able database which will trigger its
         * creation if it doesn't already exist.
         */
        db = DBHelper.getWritableDatabase();
        return (db != null);
    }

    // This would be used to open or create the database
    public SQLiteDatabase open() throws SQLException{
        // Reopens through the helper and replaces the db field used by query, update, delete and
        // getIsDefaultStation.
        db = DBHelper.getWritableDatabase();
        return db;
    }


    /**
     * For "stations/#", the digits are matched against _id. For "favourites", rows are limited to
     * 'Y'. Results are sorted by name unless the caller gives an order.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Each query gets its own builder, so the appendWhere conditions added below never carry
        // over from one call to the next.
        SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
        sqLiteQueryBuilder.setTables(DATABASE_TABLE);
        // Strict mode makes the builder check the caller's selection on its own before combining
        // it with the appendWhere clauses, so that selection cannot close the parentheses around
        // them.
        sqLiteQueryBuilder.setStrict(true);

        // Any match code not listed, STATIONS included, adds no condition of its own, leaving only
        // the caller's selection.
        switch (uriMatcher.match(uri)){
            case STATION_ID:
                // The UriMatcher pattern for this case is "stations/#", so this segment is always
                // a run of digits, and it is bound as the _id value.
                sqLiteQueryBuilder.appendWhere( ID + " = ?");
                // The appendWhere clause comes before the caller's selection in the final WHERE,
                // so its bound value must be first. Example: "stations/60" with selection
                // "station_code = ?" and args ["CNLLY"] gives args ["60", "CNLLY"].
                selectionArgs = prependArg(uri.getPathSegments().get(1), selectionArgs);
                break;
            case FAVOURITES:
                // The literal 'Y' needs no bound argument, so selectionArgs is passed through
                // unchanged for the caller's own placeholders.
                sqLiteQueryBuilder.appendWhere( DEFAULT + " = 'Y'");
                break;
            default:
        }
        // Both a null and an empty sortOrder fall back to ascending order by station name.
        if (sortOrder==null || sortOrder.isEmpty()){
            // sort stations by station name
            sortOrder = NAME;
        }

        // onCreate normally sets db already; this reopens through the helper only if that field is
        // still null.
        if(db == null){
            open();
        }
        // No GROUP BY or HAVING; columns come from projection, or all columns when it is null.
        Cursor c = sqLiteQueryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);

        // Registers the cursor against this URI so a later notifyChange from delete or update
        // tells its holder to requery.
        c.setNotificationUri(getContext().getContentResolver(), uri);

        return c;
    }

    /**
     * Closes any database the helper has opened, which is the same connection the db field refers
     * to.
     */
    public void close(){
        DBHelper.close();
    }

    /**
     * Builds the argument array for a "?" clause that is placed ahead of the caller's selection.
     * Example: ("5", null) gives ["5"]; ("5", ["a", "b"]) gives ["5", "a", "b"]. The caller's
     * array is left untouched.
     */
    private static String[] prependArg(String first, String[] rest) {
        int restLength = rest == null ? 0 : rest.length;
        String[] args = new String[restLength + 1];
        args[0] = first;
        if (restLength > 0) {
            System.arraycopy(rest, 0, args, 1, restLength);
        }
        return args;
    }

    /**
     * SQLite's LIKE with "%" on both sides first narrows the favourites to names containing the
     * input; the exact equals below then decides. Example: with "Howth" and "Howth Junction and
     * Donaghmede" both favourites, the input "Howth" matches both rows but only the first sets
     * true. Since LIKE ignores ASCII case and equals does not, "howth" returns false. Returns
     * false when db is null or nothing matches.
     */
    public boolean getIsDefaultStation(String station){
        boolean isDefault = false;

        String query = " SELECT " + ID + ", " + NAME + ", " + CODE + ", " + LATITUDE + ", " + LONGITUDE
                 + "  FROM " + DATABASE_TABLE
                 + " WHERE " + DEFAULT + " = 'Y' and " + NAME + " LIKE ? " ;


        // The ordering has no effect on the boolean result, which depends only on whether any row
        // matches.
        query += " ORDER BY " + NAME;

        Cursor cursor = null;
        if (db != null) {
            cursor = db.rawQuery(query, new String[]{"%"+ station+"%"});
        }

        // The loop does not stop at the first hit; the result is true if any returned name equals
        // the input exactly.
        while (cursor != null && cursor.moveToNext()) {
            String sName = cursor.getString(cursor.getColumnIndexOrThrow(NAME));
            if(sName.equals(station)){
                isDefault = true;
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return isDefault;
    }

    /**
     * Only the favourite flag can change: the row is chosen by an exact match on values' NAME
     * entry, and the selection and selectionArgs parameters are not used. Returns the number of
     * rows changed, 0 when no station has that name; URIs other than the two favourite ones throw.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        // Only NAME is read from values; any other keys the caller puts there are ignored.
        String[] args = new String[]{values.getAsString(NAME)};
        int count;
        ContentValues cv = new ContentValues();

        switch (uriMatcher.match(uri)) {
            case ADD_FAVOURITE:
                cv.put(DEFAULT, "Y");
                count = db.update(DATABASE_TABLE, cv, NAME + " = ?", args);
                break;
            case REMOVE_FAVOURITE:
                cv.put(DEFAULT, "N");
                count = db.update(DATABASE_TABLE, cv, NAME + " = ?", args);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Reached only when a favourite case matched; observers of the "+" or "-" URI are notified
        // even when count is 0.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }


    /**
     * Owns creation and versioning of the database file; the provider reaches it only through
     * getWritableDatabase and close.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context){
            // Passing DATABASE_VERSION lets SQLiteOpenHelper compare it with the version stored in
            // the file and choose between onCreate, onUpgrade or neither.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        // Create the station table
        @Override
        public void onCreate(SQLiteDatabase db) {
            // "if not exists" keeps this from failing when the table is already present. As
            // INTEGER PRIMARY KEY, _id is the row's key, and station_name and default_station must
            // be filled on every insert.
            String query = "create table if not exists " + DATABASE_TABLE +
                            " (" +
                            ID + " INTEGER PRIMARY KEY, " +
                            // No scope for station name to be null, all stations have a station name by definition
                            NAME + " TEXT NOT NULL, " +
                            CODE + " TEXT NULL, " +
                            LATITUDE + " REAL NULL, " +
                            LONGITUDE + " REAL NULL, " +
                            DEFAULT + " TEXT NOT NULL);";
            db.execSQL(query);
            // Seeds every station with the favourite flag 'N'; no favourites exist until update
            // sets some.
            installData(db);
        }

        // Method to upgrade the database, keeping the favourite stations
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Keeps favourites across a version bump by saving their codes, deleting every row,
            // reseeding and setting 'Y' again by code. Only rows are replaced; the table
            // definition is left as it is.
            if (oldVersion < newVersion) {
                Cursor cursor = null;
                SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
                sqLiteQueryBuilder.setTables(DATABASE_TABLE);
                // Restricts the read to rows flagged 'Y', the only ones whose state must survive
                // the reseed.
                sqLiteQueryBuilder.appendWhere( DEFAULT + " = 'Y'");

                cursor = sqLiteQueryBuilder.query(db, null, null, null, null, null, null);
                ArrayList<String> stationNames = new ArrayList<>();
                if(cursor != null){
                    // On an empty table moveToFirst leaves the cursor after the last row, so the
                    // loop below adds nothing.
                    cursor.moveToFirst();
                    stationNames = new ArrayList<>();
                }
                while (!cursor.isAfterLast()) {
                    // The list is filled with station codes, not names; codes are what the restore
                    // step matches on, so a favourite survives a change to a station's name.
                    stationNames.add(cursor.getString(cursor.getColumnIndexOrThrow(CODE)));
                    cursor.moveToNext();
                }
                cursor.close();

                // Every row must go before reseeding, because installData inserts fixed _id values
                // that would collide with existing rows on the primary key.
                db.execSQL("delete from " + DATABASE_TABLE + ";");
                installData(db);
                // A code that no longer appears in the new seed data updates zero rows, so that
                // favourite is dropped without error.
                for (String s: stationNames) {
                    // The code is bound as a parameter and compared exactly, including any
                    // trailing spaces it was stored with.
                    db.execSQL("update " + DATABASE_TABLE +
                            " set " +  DEFAULT + " = 'Y' " +
                            "where " + CODE + " = ?;", new Object[]{s});
                }

            }
        }

        /**
         * Inserts by column position (_id, name, code, latitude, longitude, flag), so the order
         * must match the CREATE TABLE in onCreate. Rows are listed from north to south by falling
         * latitude, but query still sorts by name unless told otherwise.
         */
        private void installData(SQLiteDatabase db){
            // insert the stations
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(1, 'Belfast Central', 'BFSTC', 54.6123, -5.91744, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(2, 'Lisburn', 'LBURN', 54.5140, -6.04327, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(3, 'Lurgan', 'LURGN', 54.4672, -6.33547, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(4, 'Portadown', 'PDOWN', 54.4295, -6.43868, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(5, 'Sligo (MacDiarmada)', 'SLIGO', 54.2723, -8.48249, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(6, 'Newry', 'NEWRY', 54.1911, -6.36225, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(7, 'Collooney', 'COLNY', 54.1871, -8.49453, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(8, 'Ballina', 'BALNA', 54.1085, -9.16146, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(9, 'Ballymote', 'BMOTE', 54.0887, -8.52088, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(10, 'Dundalk (Clarke)', 'DDALK', 54.0007, -6.41291, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(11, 'Foxford', 'FXFRD', 53.9830, -9.13640, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(12, 'Boyle', 'BOYLE', 53.9676, -8.30438, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(13, 'Carrick on Shannon', 'CKOSH', 53.9383, -8.10657, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(14, 'Dromod', 'DRMOD', 53.8591, -7.91640, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(15, 'Castlebar', 'CLBAR', 53.8471, -9.28730, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(16, 'Manulla Junction', 'MNLAJ', 53.8280, -9.19296, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(17, 'Westport', 'WPORT', 53.7955, -9.50885, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(18, 'Ballyhaunis', 'BYHNS', 53.7616, -8.75840, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(19, 'Castlerea', 'CSREA', 53.7612, -8.48448, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(20, 'Longford', 'LFORD', 53.7243, -7.79574, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(21, 'Claremorris', 'CLMRS', 53.7204, -9.00222, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(22, 'Drogheda (MacBride)', 'DGHDA', 53.7120, -6.33538, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(23, 'Edgeworthstown', 'ETOWN', 53.6888, -7.60299, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(24, 'Laytown', 'LTOWN', 53.6794, -6.24253, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(25, 'Gormanston', 'GSTON', 53.6380, -6.21705, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(26, 'Roscommon', 'RSCMN', 53.6243, -8.19631, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(27, 'Balbriggan', 'BBRGN', 53.6118, -6.18226, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(28, 'Skerries', 'SKRES', 53.5741, -6.11933, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(29, 'Mullingar', 'MLGAR', 53.5230, -7.34608, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(30, 'Rush and Lusk', 'RLUSK', 53.5201, -6.14390, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(31, 'Donabate', 'DBATE', 53.4855, -6.15134, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(32, 'Malahide', 'MHIDE', 53.4509, -6.15649, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(33, 'M3 Parkway', 'M3WAY', 53.4349, -6.46898, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(34, 'Athlone', 'ATLNE', 53.4273, -7.93683, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(35, 'Dunboyne', 'DBYNE', 53.4175, -6.46483, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(36, 'Portmarnock', 'PMNCK', 53.4169, -6.15120, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(37, 'Enfield', 'ENFLD', 53.4157, -6.83395, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(38, 'Kilcock', 'KCOCK', 53.4043, -6.67892, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(39, 'Clongriffin', 'GRGRD', 53.4032, -6.14839, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(40, 'Sutton', 'SUTTN', 53.3920, -6.11448, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(41, 'Bayside', 'BYSDE', 53.3917, -6.13678, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(42, 'Howth Junction and Donaghmede', 'HWTHJ', 53.3909, -6.15672, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(43, 'Howth', 'HOWTH', 53.3891, -6.07401, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(44, 'Kilbarrack', 'KBRCK', 53.3870, -6.16163, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(45, 'Hansfield', 'HAFLD', 53.3853, -6.44205, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(46, 'Clonsilla', 'CLSLA', 53.3831, -6.42420, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(47, 'Castleknock', 'CNOCK', 53.3816, -6.37149, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(48, 'Raheny', 'RAHNY', 53.3815, -6.17699, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(49, 'Harmonstown', 'HTOWN', 53.3786, -6.19131, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(50, 'Maynooth', 'MYNTH', 53.3780, -6.58993, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(51, 'Navan Road Parkway', 'PHNPK', 53.3777, -6.34591, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(52, 'Coolmine', 'CMINE', 53.3776, -6.39072, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(53, 'Ashtown', 'ASHTN', 53.3755, -6.33135, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(54, 'Leixlip (Confey)', 'LXCON', 53.3743, -6.48624, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(55, 'Killester', 'KLSTR', 53.3730, -6.20442, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(56, 'Broombridge', 'BBRDG', 53.3725, -6.29869, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(57, 'Leixlip (Louisa Bridge)', 'LXLSA', 53.3704, -6.50598, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(58, 'Drumcondra', 'DCDRA', 53.3632, -6.25908, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(59, 'Clontarf Road', 'CTARF', 53.3629, -6.22753, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(60, 'Dublin Connolly', 'CNLLY', 53.3531, -6.24591, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(61, 'Docklands', 'DCKLS', 53.3509, -6.23929, 'N');");
            // Codes are stored exactly as written, trailing space included, so 'TARA ' is five
            // characters; the upgrade restore relies on that exact text.
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(62, 'Tara Street', 'TARA ', 53.3470, -6.25425, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(63, 'Dublin Heuston', 'HSTON', 53.3464, -6.29461, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(64, 'Dublin Pearse', 'PERSE', 53.3433, -6.24829, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(65, 'Woodlawn', 'WLAWN', 53.3432, -8.47231, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(66, 'Grand Canal Dock', 'GCDK ', 53.3397, -6.23773, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(67, 'Clara', 'CLARA', 53.3395, -7.61596, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(68, 'Ballinasloe', 'BSLOE', 53.3363, -8.24081, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(69, 'Adamstown', 'ADMTN', 53.3353, -6.45233, 'N');");
            // _id values are not consecutive: 70 is skipped here, and 73, 74 and 78 below, so _id
            // cannot be used as a row count or position.
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(71, 'Lansdowne Road', 'LDWNE', 53.3347, -6.22979, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(72, 'Park West and Cherry Orchard', 'CHORC', 53.3340, -6.37868, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(75, 'Clondalkin Fonthill', 'CLDKN', 53.3334, -6.40628, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(76, 'Sandymount', 'SMONT', 53.3281, -6.22116, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(77, 'Hazelhatch and Celbridge', 'HZLCH', 53.3223, -6.52356, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(79, 'Attymon', 'ATMON', 53.3212, -8.60608, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(80, 'Sydney Parade', 'SIDNY', 53.3206, -6.21112, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(81, 'Booterstown', 'BTSTN', 53.3099, -6.19498, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(82, 'Blackrock', 'BROCK', 53.3027, -6.17833, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(83, 'Athenry', 'ATHRY', 53.3015, -8.74855, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(84, 'Seapoint', 'SEAPT', 53.2991, -6.16512, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(85, 'Salthill', 'SHILL', 53.2954, -6.15206, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(86, 'Dun Laoghaire', 'DLERY', 53.2951, -6.13498, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(87, 'Sandycove', 'SCOVE', 53.2878, -6.12712, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(88, 'Glenageary', 'GLGRY', 53.2812, -6.12289, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(89, 'Dalkey', 'DLKEY', 53.2756, -6.10333, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(90, 'Oranmore', 'ORNMR', 53.2751, -8.94792, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(91, 'Galway (Ceannt)', 'GALWY', 53.2736, -9.04696, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(92, 'Tullamore', 'TMORE', 53.2704, -7.49985, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(93, 'Killiney', 'KILNY', 53.2557, -6.11317, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(94, 'Sallins', 'SALNS', 53.2469, -6.66386, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(95, 'Shankill', 'SKILL', 53.2364, -6.11691, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(96, 'Craughwell', 'CRGHW', 53.2252, -8.73590, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(97, 'Woodbrook', 'WBROK', 53.2200, -6.11010, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(98, 'Bray (Daly)', 'BRAY ', 53.2043, -6.10046, 'N');" );
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(99, 'Newbridge', 'NBRGE', 53.1855, -6.80807, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(100, 'Curragh', 'CURAH', 53.1725, -6.86245, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(101, 'Kildare', 'KDARE', 53.1630, -6.90802, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(102, 'Ardrahan', 'ARHAN', 53.1572, -8.81483, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(103, 'Portarlington', 'PTRTN', 53.1460, -7.18055, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(104, 'Monasterevin', 'MONVN', 53.1454, -7.06361, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(105, 'Greystones', 'GSTNS', 53.1442, -6.06085, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(106, 'Kilcoole', 'KCOOL', 53.1070, -6.04112, 'N');");
            // Unlike the space-padded codes, 'GORT' is stored as four characters with no trailing
            // space.
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(107, 'Gort', 'GORT', 53.0653, -8.81595, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(108, 'Portlaoise', 'PTLSE', 53.0371, -7.30086, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(109, 'Athy', 'ATHY ', 52.9920, -6.97620, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(110, 'Wicklow', 'WLOW ', 52.9882, -6.05338, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(111, 'Roscrea', 'RCREA', 52.9607, -7.79410, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(112, 'Cloughjordan', 'CJRDN', 52.9363, -8.02460, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(113, 'Rathdrum', 'RDRUM', 52.9295, -6.22641, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(114, 'Ballybrophy', 'BBRHY', 52.8999, -7.60259, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(115, 'Nenagh', 'NNAGH', 52.8605, -8.19471, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(116, 'Carlow', 'CRLOW', 52.8407, -6.92217, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(117, 'Ennis', 'ENNIS', 52.8386, -8.97491, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(118, 'Arklow', 'ARKLW', 52.7932, -6.15994, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(119, 'Templemore', 'TPMOR', 52.7878, -7.82293, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(120, 'Birdhill', 'BHILL', 52.7656, -8.44247, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(121, 'Sixmilebridge', 'SXMBR', 52.7376, -8.78427, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(122, 'Castleconnell', 'CCONL', 52.7128, -8.49794, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(123, 'Muine Bheag (Bagenalstown)', 'MNEBG', 52.6990, -6.95213, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(124, 'Thurles', 'THRLS', 52.6766, -7.82189, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(125, 'Gorey', 'GOREY', 52.6712, -6.29195, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(126, 'Limerick (Colbert)', 'LMRCK', 52.6587, -8.62397, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(127, 'Kilkenny (MacDonagh)', 'KKNNY', 52.6550, -7.24498, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(128, 'Thomastown', 'THTWN', 52.5230, -7.14891, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(129, 'Enniscorthy', 'ECRTY', 52.5046, -6.56627, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(130, 'Limerick Junction', 'LMRKJ', 52.5009, -8.20003, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(131, 'Tipperary', 'TIPRY', 52.4701, -8.16250, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(132, 'Cahir', 'CAHIR', 52.3777, -7.92181, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(133, 'Clonmel', 'CLMEL', 52.3611, -7.69936, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(134, 'Carrick on Suir', 'CKOSR', 52.3487, -7.40354, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(135, 'Charleville', 'CVILL', 52.3468, -8.65362, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(136, 'Wexford (O Hanrahan)', 'WXFRD', 52.3434, -6.46360, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(137, 'Campile', 'CPILE', 52.2855, -6.93896, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(138, 'Ballycullane', 'BCLAN', 52.2834, -6.83958, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(139, 'Rosslare Strand', 'RLSTD', 52.2726, -6.39254, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(140, 'Tralee (Casement)', 'TRLEE', 52.2710, -9.69846, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(141, 'Wellingtonbridge', 'WBDGE', 52.2678, -6.75392, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(142, 'Waterford', 'WFORD', 52.2667, -7.11830, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(143, 'Rosslare Europort', 'RLEPT', 52.2531, -6.33493, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(144, 'Bridgetown', 'BRGTN', 52.2312, -6.54918, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(145, 'Farranfore', 'FFORE', 52.1733, -9.55278, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(146, 'Mallow', 'MLLOW', 52.1396, -8.65521, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(147, 'Banteer', 'BTEER', 52.1287, -8.89793, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(148, 'Rathmore', 'RMORE', 52.0854, -9.21756, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(149, 'Millstreet', 'MLSRT', 52.0776, -9.06973, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(150, 'Killarney', 'KLRNY', 52.0595, -9.50198, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(151, 'Midleton', 'MDLTN', 51.9212, -8.17579, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(152, 'Carrigtwohill', 'CGTWL', 51.9163, -8.26323, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(153, 'Glounthaune', 'GHANE', 51.9112, -8.32540, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(154, 'LittleIsland', 'LSLND', 51.9078, -8.35466, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(155, 'Cork (Kent)', 'CORK ', 51.9018, -8.45820, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(156, 'Fota', 'FOTA ', 51.8960, -8.31830, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(157, 'Carrigaloe', 'CGLOE', 51.8688, -8.32417, 'N');");
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(158, 'Rushbrooke', 'RBROK', 51.8496, -8.32252, 'N');");
            // Last seed row; adding a station means adding an insert here and raising
            // DATABASE_VERSION so that existing installs reseed through onUpgrade.
            db.execSQL("insert into " + DATABASE_TABLE + " " +
                    "values(159, 'Cobh', 'COBH ', 51.8491, -8.29956, 'N');");

        }
    }
}
