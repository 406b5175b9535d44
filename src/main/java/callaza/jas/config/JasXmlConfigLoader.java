/*
 * Reads the framework's XML configuration file into a flat set of dotted string keys, then starts
 * the runtime subsystems that are set up after those keys are committed. load() is the entry
 * point. It returns early when the file is unchanged or when a repeat load is not wanted.
 * Otherwise, under one class-wide lock, it calls load(String), which builds a TempConfig with host
 * and JVM details, fills it through load(AbstractConfig, File) and commits it; the cipher key,
 * license, logging, thread, database, SAP, query, message and URL loaders then run in that fixed
 * order. load(AbstractConfig, File) walks the XML sections from top to bottom and passes almost
 * every value through replaceVariable, so a ${key} reference resolves only against keys written
 * earlier. unload() calls the thread and database unload steps.
 */
package callaza.jas.config;

import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;

import callaza.jas.JasRuntimeProperties;
import callaza.jas.db.DatabaseHandler;
import callaza.jas.db.QueryLoader;
import callaza.jas.http.HttpUrlLoader;
import callaza.jas.license.JasLicenseHandler;
import callaza.jas.log.LogHandler;
import callaza.jas.log.LogManager;
import callaza.jas.log.Logger;
import callaza.jas.message.MessageLoader;
import callaza.jas.net.JasNetworkInterface;
import callaza.jas.run.JasThreadHandler;
import callaza.jas.sap.SapConnectionHandler;
import callaza.jas.security.JasInnerCipherKey;
import callaza.jas.util.StringUtil;
import callaza.jas.xml.JasXmlParser;
import callaza.lib.util.ContentReader;
import callaza.lib.util.iContentReader;
import callaza.lib.xml.Xml;
import callaza.lib.xml.XmlElement;

/**
 * Inherits getLocation, reloadFlag, getLoadCount, increaseLoadCount and getRuntimeProperties from
 * XmlConfigLoader; all of the load state used here lives there.
 */
public class JasXmlConfigLoader extends XmlConfigLoader {
	/**
	 * Static, so every instance shares it: two loaders, even for different files, run their full
	 * load sequences one at a time.
	 */
	private static final Object lock = new Object();

	/**
	 * Passes only the runtime properties; the location later returned by getLocation() is settled
	 * by XmlConfigLoader.
	 */
	protected JasXmlConfigLoader(JasRuntimeProperties runtimeProp) {
		super(runtimeProp);
	}

	/**
	 * Same as the constructor above, but also hands an explicit file name to XmlConfigLoader.
	 */
	protected JasXmlConfigLoader(JasRuntimeProperties runtimeProp, String filename) {
		super(runtimeProp, filename);
	}

	@Override
	public void load() throws ConfigException {
		String configLoc = getLocation();

		// Early exit: if Config reports the file unmodified, nothing below runs, neither the
		// subsystem loaders nor the load counter.
		Config config = Config.getConfig(new File(configLoc));
		if (!config.isModified()) {
			return;
		}

		// While the load count is zero this check never stops the call. Once the count is above
		// zero, a changed file is reloaded only when reloadFlag() is set.
		if (!reloadFlag() && getLoadCount() > 0) {
			return;
		}

		// Both checks above run outside the lock, so two threads can pass them together; the lock
		// only serializes the load sequence itself.
		synchronized (lock) {
			// Builds and commits the configuration before any subsystem loader starts, so the keys
			// it writes are in place when they run.
			load(configLoc);

			JasInnerCipherKey.load();
			// The license result is kept rather than acted on at once: every remaining subsystem
			// still loads, and the outcome is handled only after all of them.
			boolean licenseValid = JasLicenseHandler.loadLicense(getRuntimeProperties());

			LogHandler.getLogHandler(getRuntimeProperties()).loadLogger();

			AdditionalConfigLoader.load();

			// Threads are loaded before the database and SAP connections; unload() also stops
			// threads before the database.
			JasThreadHandler.load();

			DatabaseHandler.loadDatabase(getRuntimeProperties());

			SapConnectionHandler.loadConnection(getRuntimeProperties());

			QueryLoader.load();

			MessageLoader.load();

			HttpUrlLoader.load();

			// An invalid license takes effect only here, after every subsystem above has already
			// been started from the loaded values.
			if (!licenseValid) {
				LogManager.getLogger().fatal("=========  JAS framework License Expired !!! ============");
				// an expired license wipes the loaded configuration
				TempConfig conf = new TempConfig(getLocation());
				conf.clear();
				conf.commit();
			}
		}

		// Counted outside the lock, and counted even when the license was invalid. An exception
		// thrown by any step above skips it and leaves the count unchanged.
		increaseLoadCount();
	}

	@Override
	protected void unload() throws ConfigException {
		// Stops threads first, then the database; SAP connections and the query, message and URL
		// loaders are not touched here.
		JasThreadHandler.unload();
		DatabaseHandler.unloadDatabase(getRuntimeProperties());
	}

	@Override
	protected void load(String loc) throws ConfigException {
		Logger logger = LogManager.getLogger();
		// A null location is logged, and the method returns without building or committing
		// anything.
		if (loc == null) {
			logger.error("=========  Config file name is null ============");
			return;
		}

		Config config = Config.getConfig(new File(loc));
		// Skips the rebuild only when Config already tracks this exact path and sees no change; a
		// different path or a modified file is read again.
		if ((loc.equals(config.getName())) && (!config.isModified())) {
			return;
		}

		TempConfig conf = new TempConfig(loc);

		try {
			// Getting the local address is best effort: any failure is swallowed and jas.system.ip
			// is simply not set.
			JasNetworkInterface ni = new JasNetworkInterface(getRuntimeProperties());
			InetAddress addr = ni.getLocalHost();
			conf.setAttribute("jas.system.ip", addr.getHostAddress());
		} catch (Exception e) {
		}

		// Set before the XML is read, so element values can refer to ${java.version}, and to
		// ${jas.system.ip} when the address was found.
		conf.setAttribute("java.version", System.getProperty("java.version"));

		File configFile = new File(loc);
		// Uses the file's modification time as the version. File.lastModified() gives 0 for a
		// missing file, and load(conf, configFile) then returns without reading anything.
		conf.version(configFile.lastModified());

		// Fills conf from the file; the values written so far are already present for ${...}
		// references.
		load(conf, configFile);

		// Committed even when the file is missing or unparsable, in which case only the host, JVM
		// and version values set above are published.
		conf.commit();

		try {
			logger.info("============ JAS framework config loading completed !!!================");
		} catch (Exception e) {
			logger.fatal(new StringBuilder().append("Exception has been caught : JasXmlConfigLoader.load(").append(loc).append(") : ").append(e)
					.toString());

			conf.clear();
		}
	}

	/**
	 * Public and non-committing: it only writes into the AbstractConfig it is given, and
	 * load(String) commits afterwards. Sections are read in a fixed order and later ones depend on
	 * earlier keys. Webapp upload defaults read jas.system.upload.*, template charsets fall back
	 * to jas.system.charset, and ${...} references resolve only against keys already written.
	 */
	public void load(AbstractConfig conf, File configFile) throws ConfigException {
		JasXmlParser parser = new JasXmlParser();

		Xml xml = null;
		XmlElement element = null;
		XmlElement child = null;

		// Reused as the child list of each repeated section in turn.
		ArrayList list = null;

		try {
			// A missing file is not an error here: nothing is added and no exception reaches the
			// caller.
			if (!configFile.exists()) {
				return;
			}

			iContentReader reader = ContentReader.getReader(configFile);
			String content = reader.readString();

			xml = parser.parse(content);

			// A null parse result is likewise a silent no-op that leaves conf as the caller passed
			// it.
			if (xml == null) {
				return;
			}

			// The parsed tree itself is stored under a fixed id, so code holding the config can
			// reach elements that are not flattened into keys below.
			conf.setConfigXml("___JAS_XML_CONFIG_ID___", xml);

			// Taken straight from the root element's attribute, without variable substitution.
			conf.setAttribute("jas.version", xml.getAttributeValue("version"));

			// Read first among the sections so later values can reference it; for example, with
			// home /opt/jas, a log home of ${jas.home}/logs becomes /opt/jas/logs.
			element = xml.getChild("home");
			if (element != null) {
				conf.setAttribute("jas.home", replaceVariable(conf, element.getValue()));
			}

			element = xml.getChild("load");
			if (element != null) {
				conf.setAttribute("jas.load.type", replaceVariable(conf, element.getAttributeValue("type")));
			}

			// Only the file attribute of security/key is kept; the key file is set up later by
			// JasInnerCipherKey.load() in load(), after commit.
			element = xml.getChild("security");
			if (element != null) {
				child = element.getChild("key");
				if (child != null) {
					conf.setAttribute("jas.security.key.file", replaceVariable(conf, child.getAttributeValue("file")));
				}
			}

			// License key text and license file path are both optional children; either may be
			// absent.
			element = xml.getChild("license");
			if (element != null) {
				child = element.getChild("key");
				if (child != null) {
					conf.setAttribute("jas.license.key", replaceVariable(conf, child.getValue()));
				}

				child = element.getChild("file");
				if (child != null) {
					conf.setAttribute("jas.license.file", replaceVariable(conf, child.getValue()));
				}
			}

			// Must stay ahead of the webapps and template sections, which read jas.system.upload.*
			// and jas.system.charset as fallbacks.
			element = xml.getChild("system");
			if (element != null) {
				conf.setAttribute("jas.system.name", replaceVariable(conf, element.getAttributeValue("name")));
				conf.setAttribute("jas.system.port", replaceVariable(conf, element.getAttributeValue("port")));
				conf.setAttribute("jas.system.charset", replaceVariable(conf, element.getAttributeValue("charset")));
				conf.setAttribute("jas.system.mode", replaceVariable(conf, element.getAttributeValue("mode")));

				child = element.getChild("runtime-properties-class");
				if (child != null) {
					// This value is trimmed before substitution, and replaceVariable trims the
					// result again.
					conf.setAttribute("jas.system.runtime-properties-class", replaceVariable(conf, child.getValue().trim()));
				}

				child = element.getChild("upload");
				if (child != null) {
					XmlElement elm = child.getChild("home");
					if (elm != null) {
						conf.setAttribute("jas.system.upload.home", replaceVariable(conf, elm.getValue()));
					}

					elm = child.getChild("temp");
					if (elm != null) {
						conf.setAttribute("jas.system.upload.temp", replaceVariable(conf, elm.getValue()));
					}
				}

				child = element.getChild("webapp");
				if (child != null) {
					conf.setAttribute("jas.system.webapp.default", replaceVariable(conf, child.getAttributeValue("default")));
				}

				child = element.getChild("gateway");
				if (child != null) {
					conf.setAttribute("jas.system.gateway.ip", replaceVariable(conf, child.getAttributeValue("ip")));
					conf.setAttribute("jas.system.gateway.port", replaceVariable(conf, child.getAttributeValue("port")));
				}

				child = element.getChild("appgateway");
				if (child != null) {
					// Each gateway writes the shared name key once, in document order, and writes
					// its own ip and port under its name; for example, name gw1 gives
					// jas.system.appgateway.gw1.ip.
					list = child.getChildren("gateway");
					for (int i = 0; (list != null) && (i < list.size()); i++) {
						XmlElement elm = (XmlElement) list.get(i);

						String name = replaceVariable(conf, elm.getAttributeValue("name"));
						conf.setAttribute("jas.system.appgateway.name", name);

						conf.setAttribute(new StringBuilder().append("jas.system.appgateway.").append(name).append(".ip").toString(),
								replaceVariable(conf, elm.getAttributeValue("ip")));

						conf.setAttribute(new StringBuilder().append("jas.system.appgateway.").append(name).append(".port").toString(),
								replaceVariable(conf, elm.getAttributeValue("port")));
					}
				}
			}

			element = xml.getChild("webapps");
			if (element != null) {
				// The default is compared as written, while each webapp name below is substituted
				// and trimmed, so a default containing ${...} or surrounding spaces does not match
				// any webapp.
				String defaultWebApp = element.getAttributeValue("default");
				list = element.getChildren("webapp");
				for (int i = 0; (list != null) && (i < list.size()); i++) {
					child = (XmlElement) list.get(i);

					String name = replaceVariable(conf, child.getAttributeValue("name"));
					// The shared name key is written once per webapp in document order, and every
					// per-webapp key below is prefixed with jas.webapp.<name>.
					conf.setAttribute("jas.webapp.name", name);

					conf.setAttribute(new StringBuilder().append("jas.webapp.").append(name).append(".lang").toString(),
							replaceVariable(conf, child.getAttributeValue("lang")));

					conf.setAttribute(new StringBuilder().append("jas.webapp.").append(name).append(".ACL").toString(),
							replaceVariable(conf, child.getAttributeValue("ACL")));

					XmlElement elm = child.getChild("home");
					if (elm != null) {
						conf.setAttribute(new StringBuilder().append("jas.webapp.").append(name).append(".home").toString(),
								replaceVariable(conf, elm.getValue()));
					}

					elm = child.getChild("context");
					if (elm != null) {
						// A path of shop yields context.name shop and context.path /shop; the
						// webapp named by the default also publishes both as the system context.
						String val = replaceVariable(conf, elm.getAttributeValue("path"));
						conf.setAttribute(new StringBuilder().append("jas.webapp.").append(name).append(".context.name").toString(), val);
						conf.setAttribute(new StringBuilder().append("jas.webapp.").append(name).append(".context.path").toString(),
								new StringBuilder().append("/").append(val).toString());

						if ((name != null) && (name.equals(defaultWebApp))) {
							conf.setAttribute("jas.system.context.name", val);
							conf.setAttribute("jas.system.context.path", new StringBuilder().append("/").append(val).toString());
						}

					}

					// webapp upload
					elm = child.getChild("upload");
					// Per-webapp upload keys exist only when an upload element is present; inside
					// it, a missing home or temp child falls back to the system-wide value read
					// earlier.
					if (elm != null) {
						XmlElement elm2 = elm.getChild("home");
						if (elm2 != null) {
							conf.setAttribute(new StringBuilder().append("jas.webapp.").append(name).append(".upload.home").toString(),
									replaceVariable(conf, elm2.getValue()));
						} else {
							// Copied as already substituted, so it is not passed through
							// replaceVariable a second time.
							conf.setAttribute(new StringBuilder().append("jas.webapp.").append(name).append(".upload.home").toString(),
									conf.getString("jas.system.upload.home"));
						}

						elm2 = elm.getChild("temp");
						if (elm2 != null) {
							conf.setAttribute(new StringBuilder().append("jas.webapp.").append(name).append(".upload.temp").toString(),
									replaceVariable(conf, elm2.getValue()));
						} else {
							conf.setAttribute(new StringBuilder().append("jas.webapp.").append(name).append(".upload.temp").toString(),
									conf.getString("jas.system.upload.temp"));
						}
					}

					// Base charset and the client request/response charsets are separate optional
					// keys; there is no fallback to jas.system.charset here.
					elm = child.getChild("charset");
					if (elm != null) {
						XmlElement elm2 = elm.getChild("base");
						if (elm2 != null) {
							conf.setAttribute(new StringBuilder().append("jas.webapp.").append(name).append(".charset.base").toString(),
									replaceVariable(conf, elm2.getValue()));
						}

						elm2 = elm.getChild("client");
						if (elm2 != null) {
							conf.setAttribute(new StringBuilder().append("jas.webapp.").append(name).append(".charset.client.request").toString(),
									replaceVariable(conf, elm2.getAttributeValue("request")));

							conf.setAttribute(new StringBuilder().append("jas.webapp.").append(name).append(".charset.client.response").toString(),
									replaceVariable(conf, elm2.getAttributeValue("response")));
						}
					}

					// data cryption
					elm = child.getChild("data-cryption");
					// The active flag is stored whenever the element exists; the request and
					// response type/class pairs only when their child elements exist.
					if (elm != null) {
						conf.setAttribute(new StringBuilder().append("jas.webapp.").append(name).append(".data-cryption.active").toString(),
								replaceVariable(conf, elm.getAttributeValue("active")));

						XmlElement elm2 = elm.getChild("request");
						if (elm2 != null) {
							conf.setAttribute(new StringBuilder().append("jas.webapp.").append(name).append(".data-cryption.request.type").toString(),
									replaceVariable(conf, elm2.getAttributeValue("type")));

							conf.setAttribute(new StringBuilder().append("jas.webapp.").append(name).append(".data-cryption.request.class").toString(),
									replaceVariable(conf, elm2.getValue()));
						}

						elm2 = elm.getChild("response");
						if (elm2 != null) {
							conf.setAttribute(new StringBuilder().append("jas.webapp.").append(name).append(".data-cryption.response.type").toString(),
									replaceVariable(conf, elm2.getAttributeValue("type")));

							conf.setAttribute(new StringBuilder().append("jas.webapp.").append(name).append(".data-cryption.response.class").toString(),
									replaceVariable(conf, elm2.getValue()));
						}
					}

					// url-file-list handling
					elm = child.getChild("url-file-list");
					if (elm != null) {
						// Per-file keys are built from the raw name attribute, while the shared
						// url-file.name key gets the substituted one, so a name containing ${...}
						// or surrounding spaces gives keys that differ between the two.
						ArrayList urlFileList = elm.getChildren("url-file");

						for (int j = 0; (urlFileList != null) && (j < urlFileList.size()); j++) {
							XmlElement xmlUrlFile = (XmlElement) urlFileList.get(j);

							String urlElementName = xmlUrlFile.getAttributeValue("name");
							conf.setAttribute(new StringBuilder().append("jas.webapp.").append(name).append(".url-file.name").toString(),
									replaceVariable(conf, urlElementName));

							String urlElementType = xmlUrlFile.getAttributeValue("type");
							conf.setAttribute(
									new StringBuilder().append("jas.webapp.").append(name).append(".url-file.").append(urlElementName).append(".type").toString(),
									replaceVariable(conf, urlElementType));

							String urlElementCharset = xmlUrlFile.getAttributeValue("charset");
							conf.setAttribute(
									new StringBuilder().append("jas.webapp.").append(name).append(".url-file.").append(urlElementName).append(".charset").toString(),
									replaceVariable(conf, urlElementCharset));

							String urlElementFormat = xmlUrlFile.getAttributeValue("format");
							conf.setAttribute(
									new StringBuilder().append("jas.webapp.").append(name).append(".url-file.").append(urlElementName).append(".format").toString(),
									replaceVariable(conf, urlElementFormat));

							XmlElement xmlUrlFileLoad = xmlUrlFile.getChild("load");
							if (xmlUrlFileLoad != null) {
								String loadType = xmlUrlFileLoad.getAttributeValue("type");
								conf.setAttribute(
										new StringBuilder().append("jas.webapp.").append(name).append(".url-file.").append(urlElementName).append(".load.type").toString(),
										replaceVariable(conf, loadType));
							}

							XmlElement xmlUrlFilePath = xmlUrlFile.getChild("path");
							if (xmlUrlFilePath != null) {
								conf.setAttribute(new StringBuilder().append("jas.webapp.").append(name).append(".url-file.").append(urlElementName)
										.append(".path").toString(), replaceVariable(conf, xmlUrlFilePath.getValue()));

								// Stored only when a path element exists, as its sub attribute.
								String subFlag = xmlUrlFilePath.getAttributeValue("sub");
								conf.setAttribute(
										new StringBuilder().append("jas.webapp.").append(name).append(".url-file.").append(urlElementName).append(".path.sub")
												.toString(), replaceVariable(conf, subFlag));
							}

							XmlElement xmlUrlFileExtension = xmlUrlFile.getChild("extension");
							if (xmlUrlFileExtension != null) {
								conf.setAttribute(new StringBuilder().append("jas.webapp.").append(name).append(".url-file.").append(urlElementName)
										.append(".extension").toString(), replaceVariable(conf, xmlUrlFileExtension.getValue()));
							}
						}
					}
				}
			}

			element = xml.getChild("additional");
			if (element != null) {
				// Same type/charset/format/load/path/extension layout as messages and query files,
				// under jas.additional.config.<name>.
				list = element.getChildren("config");
				for (int i = 0; (list != null) && (i < list.size()); i++) {
					child = (XmlElement) list.get(i);

					String name = replaceVariable(conf, child.getAttributeValue("name"));
					conf.setAttribute("jas.additional.config.name", name);

					conf.setAttribute(new StringBuilder().append("jas.additional.config.").append(name).append(".type").toString(),
							replaceVariable(conf, child.getAttributeValue("type")));

					conf.setAttribute(new StringBuilder().append("jas.additional.config.").append(name).append(".charset").toString(),
							replaceVariable(conf, child.getAttributeValue("charset")));

					conf.setAttribute(new StringBuilder().append("jas.additional.config.").append(name).append(".format").toString(),
							replaceVariable(conf, child.getAttributeValue("format")));

					XmlElement elm = child.getChild("load");
					if (elm != null) {
						conf.setAttribute(new StringBuilder().append("jas.additional.config.").append(name).append(".load.type").toString(),
								replaceVariable(conf, elm.getAttributeValue("type")));
					}

					elm = child.getChild("path");
					if (elm != null) {
						conf.setAttribute(new StringBuilder().append("jas.additional.config.").append(name).append(".path").toString(),
								replaceVariable(conf, elm.getValue()));

						conf.setAttribute(new StringBuilder().append("jas.additional.config.").append(name).append(".path.sub").toString(),
								replaceVariable(conf, elm.getAttributeValue("sub")));
					}

					elm = child.getChild("extension");
					if (elm != null) {
						conf.setAttribute(new StringBuilder().append("jas.additional.config.").append(name).append(".extension").toString(),
								replaceVariable(conf, elm.getValue()));
					}
				}
			}

			element = xml.getChild("messages");
			if (element != null) {
				list = element.getChildren("message");
				for (int i = 0; (list != null) && (i < list.size()); i++) {
					child = (XmlElement) list.get(i);

					// Unlike the other sections, the message name is used without substitution or
					// trimming, so it appears in keys exactly as written.
					String name = child.getAttributeValue("name");
					conf.setAttribute("jas.message.name", name);

					conf.setAttribute(new StringBuilder().append("jas.message.").append(name).append(".type").toString(),
							replaceVariable(conf, child.getAttributeValue("type")));

					conf.setAttribute(new StringBuilder().append("jas.message.").append(name).append(".charset").toString(),
							replaceVariable(conf, child.getAttributeValue("charset")));

					conf.setAttribute(new StringBuilder().append("jas.message.").append(name).append(".format").toString(),
							replaceVariable(conf, child.getAttributeValue("format")));

					XmlElement elm = child.getChild("load");
					if (elm != null) {
						conf.setAttribute(new StringBuilder().append("jas.message.").append(name).append(".load.type").toString(),
								replaceVariable(conf, elm.getAttributeValue("type")));
					}

					elm = child.getChild("path");
					if (elm != null) {
						conf.setAttribute(new StringBuilder().append("jas.message.").append(name).append(".path").toString(),
								replaceVariable(conf, elm.getValue()));

						conf.setAttribute(new StringBuilder().append("jas.message.").append(name).append(".path.sub").toString(),
								replaceVariable(conf, elm.getAttributeValue("sub")));
					}

					elm = child.getChild("extension");
					if (elm != null) {
						conf.setAttribute(new StringBuilder().append("jas.message.").append(name).append(".extension").toString(),
								replaceVariable(conf, elm.getValue()));
					}
				}
			}

			element = xml.getChild("page");
			if (element != null) {
				// Page counts are stored as text; no numeric check is made here.
				conf.setAttribute("jas.page.count", replaceVariable(conf, element.getAttributeValue("count")));
				conf.setAttribute("jas.page.max", replaceVariable(conf, element.getAttributeValue("max")));

				child = element.getChild("listup");
				if (child != null) {
					conf.setAttribute("jas.page.listup.count", replaceVariable(conf, child.getAttributeValue("count")));
				}
			}

			element = xml.getChild("run");
			if (element != null) {
				// Each thread entry gets max and sleep attributes plus optional class, period and
				// start settings under jas.run.thread.<name>.
				list = element.getChildren("thread");
				for (int i = 0; (list != null) && (i < list.size()); i++) {
					child = (XmlElement) list.get(i);

					String name = replaceVariable(conf, child.getAttributeValue("name"));
					conf.setAttribute("jas.run.thread.name", name);

					conf.setAttribute(new StringBuilder().append("jas.run.thread.").append(name).append(".max").toString(),
							replaceVariable(conf, child.getAttributeValue("max")));

					conf.setAttribute(new StringBuilder().append("jas.run.thread.").append(name).append(".sleep").toString(),
							replaceVariable(conf, child.getAttributeValue("sleep")));

					XmlElement elm = child.getChild("class");
					if (elm != null) {
						conf.setAttribute(new StringBuilder().append("jas.run.thread.").append(name).append(".class").toString(),
								replaceVariable(conf, elm.getValue()));
					}

					elm = child.getChild("period");
					if (elm != null) {
						conf.setAttribute(new StringBuilder().append("jas.run.thread.").append(name).append(".period.flag").toString(),
								replaceVariable(conf, elm.getAttributeValue("flag")));

						conf.setAttribute(new StringBuilder().append("jas.run.thread.").append(name).append(".period.time").toString(),
								replaceVariable(conf, elm.getAttributeValue("time")));
					}

					elm = child.getChild("start");
					if (elm != null) {
						conf.setAttribute(new StringBuilder().append("jas.run.thread.").append(name).append(".start.time").toString(),
								replaceVariable(conf, elm.getAttributeValue("time")));
					}
				}
			}

			element = xml.getChild("log");
			if (element != null) {
				// Default logger and size are top-level attributes of the log element, stored as
				// text.
				conf.setAttribute("jas.log.default", replaceVariable(conf, element.getAttributeValue("default")));
				conf.setAttribute("jas.log.size", replaceVariable(conf, element.getAttributeValue("size")));

				child = element.getChild("home");
				if (child != null) {
					conf.setAttribute("jas.log.home", replaceVariable(conf, child.getValue()));
				}

				child = element.getChild("cleaner");
				if (child != null) {
					// Cleaner lifetime and using flag are stored only when a cleaner element
					// exists.
					conf.setAttribute("jas.log.cleaner.lifetime", replaceVariable(conf, child.getAttributeValue("lifetime")));
					conf.setAttribute("jas.log.cleaner.using", replaceVariable(conf, child.getAttributeValue("using")));
				}

				// Loggers are direct children of log; each may name a channel, which is defined in
				// the log_channel section below.
				list = element.getChildren("logger");
				for (int i = 0; (list != null) && (i < list.size()); i++) {
					child = (XmlElement) list.get(i);

					String name = replaceVariable(conf, child.getAttributeValue("name"));
					conf.setAttribute("jas.log.logger.name", name);

					conf.setAttribute(new StringBuilder().append("jas.log.logger.").append(name).append(".type").toString(),
							replaceVariable(conf, child.getAttributeValue("type")));

					conf.setAttribute(new StringBuilder().append("jas.log.logger.").append(name).append(".level").toString(),
							replaceVariable(conf, child.getAttributeValue("level")));

					XmlElement elm = child.getChild("channel");
					if (elm != null) {
						conf.setAttribute(new StringBuilder().append("jas.log.logger.").append(name).append(".channel").toString(),
								replaceVariable(conf, elm.getValue()));
					}

					elm = child.getChild("header");
					if (elm != null) {
						conf.setAttribute(new StringBuilder().append("jas.log.logger.").append(name).append(".header").toString(),
								replaceVariable(conf, elm.getValue()));
					}

					elm = child.getChild("footer");
					if (elm != null) {
						conf.setAttribute(new StringBuilder().append("jas.log.logger.").append(name).append(".footer").toString(),
								replaceVariable(conf, elm.getValue()));
					}
				}
			}

			element = xml.getChild("log_channel");
			if (element != null) {
				// Each channel stores level, onlylevel, type and database attributes, plus
				// optional file and sql text.
				list = element.getChildren("channel");
				for (int i = 0; (list != null) && (i < list.size()); i++) {
					child = (XmlElement) list.get(i);

					String name = replaceVariable(conf, child.getAttributeValue("name"));
					conf.setAttribute("jas.log_channel.channel.name", name);

					conf.setAttribute(new StringBuilder().append("jas.log_channel.channel.").append(name).append(".level").toString(),
							replaceVariable(conf, child.getAttributeValue("level")));

					conf.setAttribute(new StringBuilder().append("jas.log_channel.channel.").append(name).append(".onlylevel").toString(),
							replaceVariable(conf, child.getAttributeValue("onlylevel")));

					conf.setAttribute(new StringBuilder().append("jas.log_channel.channel.").append(name).append(".type").toString(),
							replaceVariable(conf, child.getAttributeValue("type")));

					conf.setAttribute(new StringBuilder().append("jas.log_channel.channel.").append(name).append(".database").toString(),
							replaceVariable(conf, child.getAttributeValue("database")));

					XmlElement elm = child.getChild("file");
					if (elm != null) {
						conf.setAttribute(new StringBuilder().append("jas.log_channel.channel.").append(name).append(".file").toString(),
								replaceVariable(conf, elm.getValue()));
					}

					elm = child.getChild("sql");
					if (elm != null) {
						conf.setAttribute(new StringBuilder().append("jas.log_channel.channel.").append(name).append(".sql").toString(),
								replaceVariable(conf, elm.getValue()));
					}
				}
			}

			element = xml.getChild("template");
			if (element != null) {
				// The template default attribute is stored before the per-file entries.
				conf.setAttribute("jas.template.default", replaceVariable(conf, element.getAttributeValue("default")));

				list = element.getChildren("file");
				for (int i = 0; (list != null) && (i < list.size()); i++) {
					child = (XmlElement) list.get(i);

					String name = replaceVariable(conf, child.getAttributeValue("name"));
					conf.setAttribute("jas.template.file.name.", name);

					// The charset is first stored raw, without substitution, and then read back to
					// see whether it was blank.
					conf.setAttribute(new StringBuilder().append("jas.template.file.").append(name).append(".charset").toString(),
							child.getAttributeValue("charset"));
					String charset = conf.getString(new StringBuilder().append("jas.template.file.").append(name).append(".charset").toString());
					// A null or whitespace-only charset is replaced by jas.system.charset, which
					// the system section wrote earlier; for example, no charset attribute with a
					// system charset of UTF-8 leaves the template with UTF-8.
					if ((charset == null) || (charset.trim().length() == 0)) {
						conf.setAttribute(new StringBuilder().append("jas.template.file.").append(name).append(".charset").toString(),
								conf.getString("jas.system.charset"), true);
					}

					XmlElement elm = child.getChild("home");
					if (elm != null) {
						conf.setAttribute(new StringBuilder().append("jas.template.file.").append(name).append(".home").toString(),
								replaceVariable(conf, elm.getValue()));
					}

					elm = child.getChild("extension");
					if (elm != null) {
						conf.setAttribute(new StringBuilder().append("jas.template.file.").append(name).append(".extension").toString(),
								replaceVariable(conf, elm.getValue()));
					}

					elm = child.getChild("inner");
					if (elm != null) {
						conf.setAttribute(new StringBuilder().append("jas.template.file.").append(name).append(".inner.lifetime").toString(),
								replaceVariable(conf, elm.getAttributeValue("lifetime")));

						XmlElement elm2 = elm.getChild("servlet");
						if (elm2 != null) {
							conf.setAttribute(new StringBuilder().append("jas.template.file.").append(name).append(".inner.servlet").toString(),
									replaceVariable(conf, elm2.getValue()));
						}
					}

					elm = child.getChild("delim");
					if (elm != null) {
						conf.setAttribute(new StringBuilder().append("jas.template.file.").append(name).append(".delim.left").toString(),
								replaceVariable(conf, elm.getAttributeValue("left")));

						conf.setAttribute(new StringBuilder().append("jas.template.file.").append(name).append(".delim.right").toString(),
								replaceVariable(conf, elm.getAttributeValue("right")));
					}

					// Here the load element's attribute is named using, whereas the query, message
					// and additional sections read type.
					elm = child.getChild("load");
					if (elm != null) {
						conf.setAttribute(new StringBuilder().append("jas.template.file.").append(name).append(".load.using").toString(),
								replaceVariable(conf, elm.getAttributeValue("using")));
					}
				}
			}

			// Database Information
			element = xml.getChild("database");
			if (element != null) {
				// The default connection name is stored before the per-connection entries, and
				// each entry is keyed by its substituted name.
				conf.setAttribute("jas.database.default", replaceVariable(conf, element.getAttributeValue("default")));

				list = element.getChildren("connection");
				for (int i = 0; (list != null) && (i < list.size()); i++) {
					child = (XmlElement) list.get(i);

					String name = replaceVariable(conf, child.getAttributeValue("name"));
					conf.setAttribute("jas.database.connection.name", name);

					conf.setAttribute(new StringBuilder().append("jas.database.connection.").append(name).append(".type").toString(),
							replaceVariable(conf, child.getAttributeValue("type")));

					conf.setAttribute(new StringBuilder().append("jas.database.connection.").append(name).append(".xa_support").toString(),
							replaceVariable(conf, child.getAttributeValue("xa_support")));

					conf.setAttribute(new StringBuilder().append("jas.database.connection.").append(name).append(".charset").toString(),
							replaceVariable(conf, child.getAttributeValue("charset")));

					conf.setAttribute(new StringBuilder().append("jas.database.connection.").append(name).append(".timeout").toString(),
							replaceVariable(conf, child.getAttributeValue("timeout")));

					conf.setAttribute(new StringBuilder().append("jas.database.connection.").append(name).append(".local").toString(),
							replaceVariable(conf, child.getAttributeValue("local")));

					XmlElement xmlDatabaseInfo = child.getChild("database_info");
					if (xmlDatabaseInfo != null) {
						XmlElement xmlHosts = xmlDatabaseInfo.getChild("hosts");
						if (xmlHosts != null) {
							// Every host writes the same per-connection keys, so with several host
							// elements, the later host's values are written last.
							ArrayList hostList = xmlHosts.getChildren("host");

							for (int idx = 0; (hostList != null) && (idx < hostList.size()); idx++) {
								XmlElement xmlHost = (XmlElement) hostList.get(idx);

								conf.setAttribute(new StringBuilder().append("jas.database.connection.").append(name).append(".ip").toString(),
										replaceVariable(conf, xmlHost.getAttributeValue("ip")));

								conf.setAttribute(new StringBuilder().append("jas.database.connection.").append(name).append(".port").toString(),
										replaceVariable(conf, xmlHost.getAttributeValue("port")));

								// A service child of the host, read further down, writes this same
								// key after the attribute.
								conf.setAttribute(new StringBuilder().append("jas.database.connection.").append(name).append(".service").toString(),
										replaceVariable(conf, xmlHost.getAttributeValue("service")));

								conf.setAttribute(new StringBuilder().append("jas.database.connection.").append(name).append(".vendor_type").toString(),
										replaceVariable(conf, xmlHost.getAttributeValue("vendor_type")));

								XmlElement elm = xmlHost.getChild("driver");
								if (elm != null) {
									conf.setAttribute(new StringBuilder().append("jas.database.connection.").append(name).append(".driver").toString(),
											replaceVariable(conf, elm.getValue()));
								}

								elm = xmlHost.getChild("url");
								if (elm != null) {
									conf.setAttribute(new StringBuilder().append("jas.database.connection.").append(name).append(".url.manual_flag").toString(),
											replaceVariable(conf, elm.getAttributeValue("manual_flag")));

									conf.setAttribute(new StringBuilder().append("jas.database.connection.").append(name).append(".url").toString(),
											replaceVariable(conf, elm.getValue()));
								}

								elm = xmlHost.getChild("user");
								if (elm != null) {
									conf.setAttribute(new StringBuilder().append("jas.database.connection.").append(name).append(".user").toString(),
											replaceVariable(conf, elm.getValue()));
								}

								elm = xmlHost.getChild("password");
								if (elm != null) {
									conf.setAttribute(new StringBuilder().append("jas.database.connection.").append(name).append(".password").toString(),
											replaceVariable(conf, elm.getValue()));

									conf.setAttribute(new StringBuilder().append("jas.database.connection.").append(name).append(".password.encode").toString(),
											replaceVariable(conf, elm.getAttributeValue("encode")));
								}

								elm = xmlHost.getChild("service");
								if (elm != null) {
									// Written after the service attribute above, so for a host
									// with both, the element's value is the last write.
									conf.setAttribute(new StringBuilder().append("jas.database.connection.").append(name).append(".service").toString(),
											replaceVariable(conf, elm.getValue()));
								}
							}
						}

						// Pool, vendor_type, url and the rest are read from database_info after
						// the host loop. vendor_type and url reuse keys the hosts may already have
						// written, so these writes come last.
						XmlElement elm = xmlDatabaseInfo.getChild("pool");
						if (elm != null) {
							conf.setAttribute(new StringBuilder().append("jas.database.connection.").append(name).append(".pool.min").toString(),
									replaceVariable(conf, elm.getAttributeValue("min")));

							conf.setAttribute(new StringBuilder().append("jas.database.connection.").append(name).append(".pool.max").toString(),
									replaceVariable(conf, elm.getAttributeValue("max")));

							conf.setAttribute(new StringBuilder().append("jas.database.connection.").append(name).append(".pool.increment").toString(),
									replaceVariable(conf, elm.getAttributeValue("increment")));

							conf.setAttribute(new StringBuilder().append("jas.database.connection.").append(name).append(".pool.shrink").toString(),
									replaceVariable(conf, elm.getAttributeValue("shrink")));
						}

						elm = xmlDatabaseInfo.getChild("vendor_type");
						if (elm != null) {
							conf.setAttribute(new StringBuilder().append("jas.database.connection.").append(name).append(".vendor_type").toString(),
									replaceVariable(conf, elm.getValue()));
						}

						elm = xmlDatabaseInfo.getChild("context");
						if (elm != null) {
							conf.setAttribute(new StringBuilder().append("jas.database.connection.").append(name).append(".context").toString(),
									replaceVariable(conf, elm.getValue()));
						}

						elm = xmlDatabaseInfo.getChild("url");
						if (elm != null) {
							conf.setAttribute(new StringBuilder().append("jas.database.connection.").append(name).append(".url").toString(),
									replaceVariable(conf, elm.getValue()));
						}

						elm = xmlDatabaseInfo.getChild("prefix");
						if (elm != null) {
							// Stored as url.prefix, next to the url key rather than replacing it.
							conf.setAttribute(new StringBuilder().append("jas.database.connection.").append(name).append(".url.prefix").toString(),
									replaceVariable(conf, elm.getValue()));
						}

						elm = xmlDatabaseInfo.getChild("datasource");
						if (elm != null) {
							conf.setAttribute(new StringBuilder().append("jas.database.connection.").append(name).append(".datasource").toString(),
									replaceVariable(conf, elm.getValue()));
						}

						// Principal credentials are kept under separate principal.* keys, apart
						// from the per-host user and password.
						elm = xmlDatabaseInfo.getChild("principal");
						if (elm != null) {
							XmlElement elm2 = elm.getChild("user");
							if (elm2 != null) {
								conf.setAttribute(new StringBuilder().append("jas.database.connection.").append(name).append(".principal.user").toString(),
										replaceVariable(conf, elm2.getValue()));
							}

							elm2 = elm.getChild("password");
							if (elm2 != null) {
								conf.setAttribute(new StringBuilder().append("jas.database.connection.").append(name).append(".principal.password").toString(),
										replaceVariable(conf, elm2.getValue()));

								conf.setAttribute(new StringBuilder().append("jas.database.connection.").append(name).append(".principal.password.encode")
										.toString(), replaceVariable(conf, elm2.getAttributeValue("encode")));
							}
						}
					}
				}
			}

			// SAP Connection Information
			element = xml.getChild("sap_connection");
			if (element != null) {
				// SAP connections mirror the database layout: a default name, then per-connection
				// attributes and host keys under jas.sap_connection.connection.<name>.
				conf.setAttribute("jas.sap_connection.default", replaceVariable(conf, element.getAttributeValue("default")));

				list = element.getChildren("connection");
				for (int i = 0; (list != null) && (i < list.size()); i++) {
					child = (XmlElement) list.get(i);

					String name = replaceVariable(conf, child.getAttributeValue("name"));
					conf.setAttribute("jas.sap_connection.connection.name", name);

					conf.setAttribute(new StringBuilder().append("jas.sap_connection.connection.").append(name).append(".type").toString(),
							replaceVariable(conf, child.getAttributeValue("type")));

					conf.setAttribute(new StringBuilder().append("jas.sap_connection.connection.").append(name).append(".charset").toString(),
							replaceVariable(conf, child.getAttributeValue("charset")));

					conf.setAttribute(new StringBuilder().append("jas.sap_connection.connection.").append(name).append(".timeout").toString(),
							replaceVariable(conf, child.getAttributeValue("timeout")));

					XmlElement xmlHosts = child.getChild("hosts");
					if (xmlHosts != null) {
						ArrayList hostList = xmlHosts.getChildren("host");

						// As with database hosts, all SAP hosts of one connection write the same
						// keys, and the last host in document order writes last.
						for (int idx = 0; (hostList != null) && (idx < hostList.size()); idx++) {
							XmlElement xmlHost = (XmlElement) hostList.get(idx);

							conf.setAttribute(new StringBuilder().append("jas.sap_connection.connection.").append(name).append(".message_server").toString(),
									replaceVariable(conf, xmlHost.getAttributeValue("message_server")));

							conf.setAttribute(new StringBuilder().append("jas.sap_connection.connection.").append(name).append(".client").toString(),
									replaceVariable(conf, xmlHost.getAttributeValue("client")));

							conf.setAttribute(new StringBuilder().append("jas.sap_connection.connection.").append(name).append(".system_id").toString(),
									replaceVariable(conf, xmlHost.getAttributeValue("system_id")));

							conf.setAttribute(new StringBuilder().append("jas.sap_connection.connection.").append(name).append(".instance_no").toString(),
									replaceVariable(conf, xmlHost.getAttributeValue("instance_no")));

							conf.setAttribute(new StringBuilder().append("jas.sap_connection.connection.").append(name).append(".lang").toString(),
									replaceVariable(conf, xmlHost.getAttributeValue("lang")));

							XmlElement elm = xmlHost.getChild("user");
							if (elm != null) {
								conf.setAttribute(new StringBuilder().append("jas.sap_connection.connection.").append(name).append(".user").toString(),
										replaceVariable(conf, elm.getValue()));
							}

							elm = xmlHost.getChild("password");
							if (elm != null) {
								conf.setAttribute(new StringBuilder().append("jas.sap_connection.connection.").append(name).append(".password").toString(),
										replaceVariable(conf, elm.getValue()));

								conf.setAttribute(new StringBuilder().append("jas.sap_connection.connection.").append(name).append(".password.encode").toString(),
										replaceVariable(conf, elm.getAttributeValue("encode")));
							}

							elm = xmlHost.getChild("sap_group_server");
							if (elm != null) {
								conf.setAttribute(new StringBuilder().append("jas.sap_connection.connection.").append(name).append(".sap_group_server").toString(),
										replaceVariable(conf, elm.getValue()));
							}
						}

						// Pool settings come from the connection element, not from a host, yet
						// they are read only inside the hosts check, so a connection without hosts
						// gets no pool keys.
						XmlElement elm = child.getChild("pool");
						if (elm != null) {
							conf.setAttribute(new StringBuilder().append("jas.sap_connection.connection.").append(name).append(".pool.min").toString(),
									replaceVariable(conf, elm.getAttributeValue("min")));

							conf.setAttribute(new StringBuilder().append("jas.sap_connection.connection.").append(name).append(".pool.max").toString(),
									replaceVariable(conf, elm.getAttributeValue("max")));

							conf.setAttribute(new StringBuilder().append("jas.sap_connection.connection.").append(name).append(".pool.increment").toString(),
									replaceVariable(conf, elm.getAttributeValue("increment")));

							conf.setAttribute(new StringBuilder().append("jas.sap_connection.connection.").append(name).append(".pool.shrink").toString(),
									replaceVariable(conf, elm.getAttributeValue("shrink")));
						}
					}
				}
			}

			element = xml.getChild("classloader");
			if (element != null) {
				// The class loader delimiter and path are stored as text.
				conf.setAttribute("jas.classloader.delimiter", replaceVariable(conf, element.getAttributeValue("delimiter")));

				child = element.getChild("load");
				if (child != null) {
					conf.setAttribute("jas.classloader.load.using", replaceVariable(conf, child.getAttributeValue("using")));
				}

				child = element.getChild("path");
				if (child != null) {
					conf.setAttribute("jas.classloader.path", replaceVariable(conf, child.getValue()));
				}
			}

			// ACL entries are direct children of the root, not wrapped in a container element;
			// each is stored under jas.ACL.<name>, the same kind of name a webapp carries in its
			// ACL key.
			list = xml.getChildren("ACL");
			for (int i = 0; (list != null) && (i < list.size()); i++) {
				element = (XmlElement) list.get(i);

				String name = replaceVariable(conf, element.getAttributeValue("name"));
				conf.setAttribute("jas.ACL.name", name);

				conf.setAttribute(new StringBuilder().append("jas.ACL.").append(name).append(".bypass").toString(),
						replaceVariable(conf, element.getAttributeValue("bypass")));

				child = element.getChild("bypassurl");
				if (child != null) {
					conf.setAttribute(new StringBuilder().append("jas.ACL.").append(name).append(".bypassurl").toString(),
							replaceVariable(conf, child.getValue()));
				}

				child = element.getChild("custom");
				if (child != null) {
					conf.setAttribute(new StringBuilder().append("jas.ACL.").append(name).append(".custom.class").toString(),
							replaceVariable(conf, child.getAttributeValue("class")));
				}

				// Datasource name and type are attributes, while the query is element text; the
				// query key is written only when a query child exists.
				child = element.getChild("datasource");
				if (child != null) {
					conf.setAttribute(new StringBuilder().append("jas.ACL.").append(name).append(".datasource.name").toString(),
							replaceVariable(conf, child.getAttributeValue("name")));

					conf.setAttribute(new StringBuilder().append("jas.ACL.").append(name).append(".datasource.type").toString(),
							replaceVariable(conf, child.getAttributeValue("type")));

					XmlElement elm = child.getChild("query");
					if (elm != null) {
						conf.setAttribute(new StringBuilder().append("jas.ACL.").append(name).append(".datasource.query").toString(),
								replaceVariable(conf, elm.getValue()));
					}
				}
			}

			element = xml.getChild("query");
			if (element != null) {
				list = element.getChildren("file");
				for (int i = 0; (list != null) && (i < list.size()); i++) {
					child = (XmlElement) list.get(i);

					// Query files use the same key layout as messages, but their names pass
					// through substitution and trimming.
					String name = replaceVariable(conf, child.getAttributeValue("name"));
					conf.setAttribute("jas.query.file.name", name);

					conf.setAttribute(new StringBuilder().append("jas.query.file.").append(name).append(".type").toString(),
							replaceVariable(conf, child.getAttributeValue("type")));

					conf.setAttribute(new StringBuilder().append("jas.query.file.").append(name).append(".charset").toString(),
							replaceVariable(conf, child.getAttributeValue("charset")));

					conf.setAttribute(new StringBuilder().append("jas.query.file.").append(name).append(".format").toString(),
							replaceVariable(conf, child.getAttributeValue("format")));

					XmlElement elm = child.getChild("load");
					if (elm != null) {
						conf.setAttribute(new StringBuilder().append("jas.query.file.").append(name).append(".load.type").toString(),
								replaceVariable(conf, elm.getAttributeValue("type")));
					}

					elm = child.getChild("path");
					if (elm != null) {
						conf.setAttribute(new StringBuilder().append("jas.query.file.").append(name).append(".path").toString(),
								replaceVariable(conf, elm.getValue()));

						conf.setAttribute(new StringBuilder().append("jas.query.file.").append(name).append(".path.sub").toString(),
								replaceVariable(conf, elm.getAttributeValue("sub")));
					}

					elm = child.getChild("extension");
					if (elm != null) {
						conf.setAttribute(new StringBuilder().append("jas.query.file.").append(name).append(".extension").toString(),
								replaceVariable(conf, elm.getValue()));
					}
				}
			}

		} catch (Exception e) {
			// Any failure, including one from replaceVariable, is printed to standard output and
			// rethrown as a ConfigException carrying only the message text; keys written before
			// the failure stay in conf.
			System.out.println(new StringBuilder().append("Exception has been caught at JasXmlConfigLoader.load() : ").append(e.toString()).toString());
			throw new ConfigException(new StringBuilder().append("Exception has been caught at JasXmlConfigLoader.load() : ").append(e.toString()).toString());
		}
	}

	// replaces every ${name} in the value with the config value of that name
	private String replaceVariable(AbstractConfig conf, String value) {
		// value must not be null: the first indexOf would throw NullPointerException, which
		// reaches the caller's catch and becomes a ConfigException.
		String startDelim = "${";
		String endDelim = "}";

		int startPos = -1;
		int endPos = -1;

		// Each pass rescans from the start, so text produced by a replacement is scanned again.
		// For example, ${jas.home}/logs with jas.home set to /opt/jas becomes /opt/jas/logs after
		// one pass, and the next pass finds no ${ and stops.
		while ((startPos = value.indexOf(startDelim)) >= 0) {
			// An opening ${ with no closing } ends the loop, leaving that text and anything after
			// it unchanged; for example, a${b is returned as a${b.
			if ((endPos = value.indexOf(endDelim, startPos + startDelim.length())) < 0) {
				break;
			}

			// The name is everything between the delimiters, spaces included, so ${ jas.home }
			// looks up the key with its spaces.
			String varName = value.substring(startPos + startDelim.length(), endPos);
			// Looked up in conf as it stands now, so a key written later in the file is not yet
			// visible.
			String replacement = conf.getString(varName);

			value = StringUtil.replace(value, startDelim + varName + endDelim, replacement);
		}

		// Trimmed last, so surrounding spaces in element text or attribute values are not kept in
		// the stored value.
		return value.trim();
	}
}
