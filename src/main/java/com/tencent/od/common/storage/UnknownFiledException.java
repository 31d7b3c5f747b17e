/*
 * Checked exception that adds nothing to Exception.
 */
package com.tencent.od.common.storage;

public class UnknownFiledException extends Exception {
}
