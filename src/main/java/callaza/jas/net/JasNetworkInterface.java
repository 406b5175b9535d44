/*
 * Finds this machine's IPv4 addresses by walking its network interfaces and skipping loopback and
 * multicast addresses. Failures are logged through the logger of the runtime properties given at
 * construction, if one is set, and otherwise dropped.
 */
package callaza.jas.net;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;

import callaza.jas.JasRuntimeProperties;
import callaza.jas.log.Logger;

public class JasNetworkInterface {
	private JasRuntimeProperties runtimeProperties = null;

	public JasNetworkInterface(JasRuntimeProperties runtimeProp) {
		runtimeProperties = runtimeProp;
	}

	public InetAddress getLocalHost() {
		InetAddress ret = null;
		try {
			ret = InetAddress.getLocalHost();
			// The scan runs only when InetAddress.getLocalHost gives a loopback address; the first
			// non-loopback, non-multicast 4-byte (IPv4) address replaces it, and if none exists
			// the loopback address is returned.
			if ( ret.isLoopbackAddress() ) {
				for ( Enumeration e = NetworkInterface.getNetworkInterfaces() ; e.hasMoreElements();) {
					final NetworkInterface intf = (NetworkInterface) e.nextElement();
					boolean bFound = false;
					for ( Enumeration i = intf.getInetAddresses(); i.hasMoreElements();) {
						final InetAddress iaddr = (InetAddress)i.nextElement();
						if ( iaddr.isLoopbackAddress() || iaddr.isMulticastAddress() ) continue;
						byte[] byteAddrs = iaddr.getAddress();
						if ( byteAddrs != null && 4 == byteAddrs.length ) {
							ret = iaddr;
							bFound = true;
							break;
						}
					}
					// Stops the outer loop too, so the first match across all interfaces wins.
					if ( bFound ) break;
				}
			}
		} catch(Exception ex) {
			// On failure the method returns whatever was set so far: null if
			// InetAddress.getLocalHost threw, or the loopback address if the interface scan threw.
			final Logger logger = this.runtimeProperties.getLogger();
			if ( null != logger ) logger.error(ex);
		}
		return ret;
	}

	/**
	 * Collects every matching IPv4 address on every interface. An empty list means none was found
	 * or the scan failed before adding any.
	 */
	public ArrayList getLocalHosts() {
		final ArrayList ret = new ArrayList();
		try {
			for ( Enumeration e = NetworkInterface.getNetworkInterfaces() ; e.hasMoreElements();) {
				final NetworkInterface intf = (NetworkInterface) e.nextElement();
				for ( Enumeration i = intf.getInetAddresses(); i.hasMoreElements();) {
					final InetAddress iaddr = (InetAddress)i.nextElement();
					if ( iaddr.isLoopbackAddress() || iaddr.isMulticastAddress() ) continue;
					byte[] byteAddrs = iaddr.getAddress();
					if ( byteAddrs != null && 4 == byteAddrs.length ) ret.add(iaddr);
				}
			}
		} catch(Exception ex) {
			final Logger logger = this.runtimeProperties.getLogger();
			if ( null != logger ) logger.error(ex);
		}
		return ret;
	}
}
