/*
 * A final class with no fields or methods.
 */
package com.tencent.hy.module.mainpage.logic;

public final class HomepageConstants {
}
