package com.amazon.hiveserver2.hivecommon;

/**
 * Interface that has to be implemented by server version specific enumeration objects.
 */
public interface IServerVersion {

}
