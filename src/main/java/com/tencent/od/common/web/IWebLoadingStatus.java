/*
 * Marker interface that declares no methods.
 */
package com.tencent.od.common.web;

public interface IWebLoadingStatus {
}
