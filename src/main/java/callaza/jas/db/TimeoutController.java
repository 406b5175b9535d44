/*
 * Closes and forgets direct database connections once they are closed or expired. register skips
 * pooled Database types and, on its first accepted call, creates the shared list and adds one
 * TimeoutController to a new ConfigUpdate; later calls only append. register and update both hold
 * lock while they touch the list.
 */
package callaza.jas.db;

import java.util.ArrayList;

import callaza.jas.run.ConfigUpdate;
import callaza.jas.run.iUpdatable;

/**
 *Description: The class manages timeout for direct Database connections<br>
 */
public class TimeoutController implements iUpdatable
{
    private static final String key = "JAS_CONFIG_DIRECT_CONNECTION_TIMEOUT_CONTROLLER";
    private static ArrayList connectionList = null;
    private static final Object lock = new Object();

    protected static void register(Database db)
    {
        if (db instanceof DatabasePool || db instanceof DatasourcePool)
            return;

        synchronized(lock)
        {
            if (connectionList == null)
            {
                connectionList = new ArrayList();
                TimeoutController controller = new TimeoutController();
                ConfigUpdate configUpdate = new ConfigUpdate();
                configUpdate.add(controller);
            }
            connectionList.add(db);
        }
    }

    public String getKey()
    {
        return key;
    }

    /**
     * True whenever any connection is registered, false for an empty list.
     */
    public boolean isModified()
    {
        if (connectionList.size()>0)
            return true;
        return false;

    }

    /**
     * Iterates from the end so that remove(i) shifts only entries already checked; a forward loop
     * would skip the entry that follows each removal.
     */
    public void update()
    {
        synchronized(lock)
        {
            Database db;
            for ( int i=connectionList.size()-1; i>=0; i--)
            {
                db = (Database)connectionList.get(i);
                if ( db.isClosed() || db.isExpired() )
                {
                    db.close();
                    connectionList.remove(i);
                }
            }
        }
    }
}
