/*
 * Empty base type with no fields or methods; both step classes extend it.
 */
package com.tencent.hy.kernel.login.steps;

public class LoginStep {

}
