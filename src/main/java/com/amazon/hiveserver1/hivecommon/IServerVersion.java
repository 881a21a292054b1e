/*
 * Marker with no methods; the version utils cast it to HiveJDBCServerVersion before switching.
 */
package com.amazon.hiveserver1.hivecommon;

public interface IServerVersion {
	
}
