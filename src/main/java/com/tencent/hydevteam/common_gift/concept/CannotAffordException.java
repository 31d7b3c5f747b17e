/*
 * Checked exception that carries no message or cause, so callers must catch or declare it.
 */
package com.tencent.hydevteam.common_gift.concept;

public class CannotAffordException extends Exception {
  public CannotAffordException() {
  }
}
