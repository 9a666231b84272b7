/*
 * Declares two constants with no fields or behavior of their own.
 */
package com.daldelia.sdk.base;

public enum PopType {
  概率,
  顺序,
}
