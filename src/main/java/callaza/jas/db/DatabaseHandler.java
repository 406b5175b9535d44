/*
 * Rebuilds the runtime's database connection settings from configuration and passes them to the
 * connection pools, and clears both on unload. loadDatabase reads the list of connection names and
 * builds one DatabaseConnectionConfig per name from keys under jas.database.connection.<name>. The
 * connection's type decides which further keys are read. It then replaces the manager's config
 * list and has PoolManager rearrange for the new list. unloadDatabase clears the manager's configs
 * and calls PoolManager.clear.
 */
package callaza.jas.db;

import java.util.ArrayList;

import callaza.jas.JasRuntimeProperties;
import callaza.jas.config.Config;
import callaza.jas.statistics.JasLicenseStatistics;

public class DatabaseHandler {
    public static void loadDatabase(JasRuntimeProperties runtimeProp) {
        DatabaseManager dbManager = new DatabaseManager(runtimeProp);
        //list clear
        dbManager.clearConfig();
        // Any failure to obtain or parse the licensed count, including a non-numeric value, leaves
        // this at 0.
        int licensedDatabaseCount = 0;
        try {
            licensedDatabaseCount = Integer.parseInt(JasLicenseStatistics.databaseCount());
        } catch (Exception e) {
            //do nothing
        }
        ArrayList dbConfigList = new ArrayList();
        DatabaseConnectionConfig dbConfig = null;
        String dbNames[] = Config.getStringValues("jas.database.connection.name");
        // A missing name list gives an empty config list, so the manager is cleared and
        // PoolManager.rearrange receives no configs.
        for (int i = 0; dbNames != null && i < dbNames.length; i++) {
            String dbName = dbNames[i];
            dbConfig = new DatabaseConnectionConfig(dbName);
            dbConfig.setCharset(Config.getString(("jas.database.connection." + dbName + ".charset")));
            // The type is read before the switch because it decides which of the keys below exist
            // for this connection.
            dbConfig.setType(Config.getInteger(("jas.database.connection." + dbName + ".type")));
            dbConfig.setIP(Config.getString(("jas.database.connection." + dbName + ".ip")));
            dbConfig.setPort(Config.getInteger(("jas.database.connection." + dbName + ".port")));
            dbConfig.setService(Config.getString(("jas.database.connection." + dbName + ".service")));
            dbConfig.setDatabaseType(DatabaseType.findDatabaseType(Config.getString(("jas.database.connection." + dbName + ".vendor_type"))));
            // Type 2 reads driver, URL, credentials, timeout and four pool keys (min, max,
            // increment, shrink). Type 3 reads local flag, URL, prefix, context, datasource and
            // principal credentials, with no driver, timeout or pool keys. Every other type reads
            // driver, URL, credentials and timeout only.
            switch (dbConfig.getType()) {
            case 2:
                dbConfig.setDriver(Config.getString(("jas.database.connection." + dbName + ".driver")));
                dbConfig.setURL(Config.getString(("jas.database.connection." + dbName + ".url")));
                dbConfig.setUser(Config.getString(("jas.database.connection." + dbName + ".user")));
                // The password.encode flag goes with the password, so setPassword decodes an
                // encoded value once here before it is stored.
                dbConfig.setPassword(Config.getString(("jas.database.connection." + dbName + ".password")), Config.getBoolean(("jas.database.connection." + dbName + ".password.encode")));
                dbConfig.setTimeout(Config.getInteger(("jas.database.connection." + dbName + ".timeout")));
                dbConfig.setPoolMinCount(Config.getInteger(("jas.database.connection." + dbName + ".pool.min")));
                dbConfig.setPoolMaxCount(Config.getInteger(("jas.database.connection." + dbName + ".pool.max")));
                dbConfig.setPoolIncrement(Config.getInteger(("jas.database.connection." + dbName + ".pool.increment")));
                dbConfig.setShrinkTime(Config.getInteger(("jas.database.connection." + dbName + ".pool.shrink")));
                break;
            case 3:
                dbConfig.setLocal(Config.getBoolean(("jas.database.connection." + dbName + ".local")));
                String[] url = new String[1];
                dbConfig.setURL(Config.getString(("jas.database.connection." + dbName + ".url")));
                dbConfig.setURLPrefix(Config.getString(("jas.database.connection." + dbName + ".url.prefix")));
                dbConfig.setContext(Config.getString(("jas.database.connection." + dbName + ".context")));
                dbConfig.setDataSource(Config.getString(("jas.database.connection." + dbName + ".datasource")));
                dbConfig.setUser(Config.getString(("jas.database.connection." + dbName + ".principal.user")));
                // Type 3 takes its credentials from the principal.* keys rather than user and
                // password.
                dbConfig.setPassword(Config.getString(("jas.database.connection." + dbName + ".principal.password")), Config.getBoolean(("jas.database.connection." + dbName + ".principal.password.encode")));
                break;
            default:
                dbConfig.setDriver(Config.getString(("jas.database.connection." + dbName + ".driver")));
                dbConfig.setURL(Config.getString(("jas.database.connection." + dbName + ".url")));
                dbConfig.setUser(Config.getString(("jas.database.connection." + dbName + ".user")));
                dbConfig.setPassword(Config.getString(("jas.database.connection." + dbName + ".password")), Config.getBoolean(("jas.database.connection." + dbName + ".password.encode")));
                dbConfig.setTimeout(Config.getInteger(("jas.database.connection." + dbName + ".timeout")));
                break;
            }
            dbConfigList.add(dbConfig);
        }
        //list clear
        dbManager.clearConfig();
        // The manager's list is replaced before the pools are rearranged, so the rearrangement
        // works from the same new list of configs.
        dbManager.addConfig(dbConfigList);
        PoolManager.rearrange(dbConfigList);
    }

    /**
     * Clears the configs before the pools, the same order loadDatabase uses before building new
     * ones.
     */
    public static void unloadDatabase(JasRuntimeProperties runtimeProp) {
        DatabaseManager dbManager = new DatabaseManager(runtimeProp);
        //list clear
        dbManager.clearConfig();
        PoolManager.clear();
    }
}
