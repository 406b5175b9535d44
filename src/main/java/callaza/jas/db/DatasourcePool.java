/*
 * Produces a Database whose connection comes from a DataSource found by JNDI lookup. The naming
 * context stays open until the handle is closed. getDatabase uses a default InitialContext when
 * the config is marked local. Otherwise it builds one from the factory class, the provider URL,
 * optional URL package prefixes and optional credentials. It then looks up the configured data
 * source name and takes one connection from it. Failures are logged by kind, the context is closed
 * and null is returned.
 */
package callaza.jas.db;

import java.sql.Connection;
import java.util.Hashtable;

import javax.naming.AuthenticationException;
import javax.naming.CommunicationException;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

import callaza.jas.JasRuntimeProperties;
import callaza.jas.log.Logger;

public class DatasourcePool extends Database {

	private JasRuntimeProperties runtimeProperties = null;
	private Context ctx = null;
	
	private DatasourcePool(JasRuntimeProperties runtimeProp, String dbName, DatabaseManager dbManager, Context ctx, Connection con) {
		super(runtimeProp, dbName, dbManager, con);
		runtimeProperties = runtimeProp;
		this.ctx = ctx;
	}

	public static synchronized Database getDatabase(JasRuntimeProperties runtimeProp, DatabaseManager dbManager, DatabaseConnectionConfig dbConfig) {
		DatasourcePool db = null;
		Logger logger = runtimeProp.getLogger(); 

		Context ctx = null;
		String url = dbConfig.getURL(); 
		try {
			if (dbConfig.getLocal()) {
				ctx = new InitialContext();
			} else {
			    Hashtable env = new Hashtable();
				env.put(Context.INITIAL_CONTEXT_FACTORY, dbConfig.getContext());
				env.put(Context.PROVIDER_URL, url);
				if (dbConfig.getURLPrefix() != null && dbConfig.getURLPrefix().length() > 0) {
					env.put(Context.URL_PKG_PREFIXES, dbConfig.getURLPrefix());
				}
				String user = dbConfig.getUser();
				String password = dbConfig.getPassword();
				// Credentials are added only when both user and password are non-empty. If either
				// is missing, the context is created without them.
				if (user != null && user.length() > 0 && password != null && password.length() > 0) {
					env.put(Context.SECURITY_PRINCIPAL, user);
				    env.put(Context.SECURITY_CREDENTIALS, password);
				}
			    ctx = new InitialContext(env);
			}
		
			DataSource ds = (DataSource) ctx.lookup(dbConfig.getDataSource());
			
			db = new DatasourcePool(runtimeProp, dbConfig.getName(), dbManager, ctx, ds.getConnection());
			db.setDatabaseType(dbConfig.getDatabaseType());
		} catch(AuthenticationException e) {
			logger.error("[DatasourcePool] getDatabase(String) : The security principal user name or password is invalid : "+e.toString());
		} catch(CommunicationException e) {
			logger.error("[DatasourcePool] getDatabase(String) : The provider url is invalid("+url+") : "+e.toString());
		} catch(Exception e) {
			logger.error("[DatasourcePool] getDatabase(String) : error : "+e.toString());
		}
		// When the context was made but building the handle failed, no handle owns the context, so
		// it is closed here.
		if (db == null && ctx != null) {
			try {
				ctx.close();
			} catch(Exception e) {
				logger.error("[DatasourcePool] getDatabase(String) : error : "+e.toString());
			}
		}
		return db;
	}

	/**
	 * Database.close runs first, so the connection is finished before the context it came from is
	 * closed.
	 */
	public void close() {
		super.close();
		if (ctx != null) {
			try {
				ctx.close();
			} catch(Exception e) {
				runtimeProperties.getLogger().error("[DatasourcePool] close() : error : "+e.toString());
			}
		}
	}
}
