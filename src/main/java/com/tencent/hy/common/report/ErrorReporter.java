/*
 * A ReportHelper.ReportBuilder preset to the error_report module whose report() logs the action,
 * opername and params at error level before running the inherited report.
 */
package com.tencent.hy.common.report;

import com.tencent.hy.common.utils.Logger2;

public final class ErrorReporter extends ReportHelper.ReportBuilder {

	private static String moduleName = "error_report";
	
	public ErrorReporter() {
		super();
		setModule(moduleName);
	}
	
	@Override
	public final void report() {
		Logger2.error(moduleName, "action=%s oper=%s %s", action, opername, params.toString());
		super.report();
	}
	
}
