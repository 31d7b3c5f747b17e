/*
 * Final subclass of LoginStep that adds no fields or methods.
 */
package com.tencent.hy.kernel.login.steps;

public final class PrimaryLoginStep extends LoginStep {

}
