package com.amazon.hiveserver2.hivecommon.querytranslation;

/**
 * Generates queries for a driver. A driver that has none answers null for it.
 */
public interface IQueryGenerator {
}
