package com.amazon.hiveserver2.dsi.core.interfaces;

import com.amazon.hiveserver2.dsi.core.utilities.ColumnMetadata;
import com.amazon.hiveserver2.support.exceptions.ErrorException;

import java.util.List;

/**
 * The rows of a query's result, read forward only.
 */
public interface IResult {
  /**
   * Index i of this list is column i in getData; getData is valid only after moveToNextRow
   * returned true.
   */
  List<ColumnMetadata> getColumns();

  /**
   * @return false when there are no more rows.
   */
  boolean moveToNextRow() throws ErrorException;

  /**
   * @return the value of the 0-based column in the current row, as its Java type, or null.
   */
  Object getData(int a_column);

  void close();
}
