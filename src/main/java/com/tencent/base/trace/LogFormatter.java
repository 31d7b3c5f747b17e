/*
 * Turns one log record into a text line made of the level letter, a slash, the local date and time
 * to the millisecond, the thread name and tag in brackets, and the message. The stack trace is
 * appended when a throwable is given. It keeps one StringBuilder and a cached calendar breakdown
 * across calls, so an instance serves one caller at a time; in the shown code only FileTracer's
 * worker thread calls format.
 */
package com.tencent.base.trace;

import android.util.Log;

import java.util.Calendar;

public final class LogFormatter {

	private StringBuilder builder = new StringBuilder();
	private CachedTime clock = new CachedTime();

	LogFormatter() { }

	public final String format(int level, Thread thread, long time, String tag, String message, Throwable throwable) {
		try {
			builder.setLength(0);
			final CachedTime clock = this.clock;
			// The full Calendar breakdown runs only on the first call or for a time outside the
			// cached day; times within the day add the delta since the previous record to the
			// cached fields.
			if (clock.lastTimeMillis == 0 || time >= clock.dayEndMillis || time <= clock.dayStartMillis) {
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(time);
				clock.lastTimeMillis = time;
				clock.year = calendar.get(Calendar.YEAR);
				clock.month = calendar.get(Calendar.MONTH);
				clock.day = calendar.get(Calendar.DATE);
				clock.hour = calendar.get(Calendar.HOUR_OF_DAY);
				clock.minute = calendar.get(Calendar.MINUTE);
				clock.second = calendar.get(Calendar.SECOND);
				clock.millis = calendar.get(Calendar.MILLISECOND);
				calendar.set(clock.year, clock.month, clock.day, 0, 0, 0);
				calendar.set(Calendar.MILLISECOND, 0);
				clock.dayStartMillis = calendar.getTimeInMillis();
				calendar.add(Calendar.DATE, 1);
				clock.dayEndMillis = calendar.getTimeInMillis();
			} else {
				// Example: cached millis 950 and a record 80 ms later give 1030, so millis becomes
				// 30 and a carry of 1 advances the seconds.
				clock.millis = clock.advance((int)(time - clock.lastTimeMillis), clock.millis, 1000);
				if (clock.carry != 0) {
					clock.second = clock.advance(clock.carry, clock.second, 60);
					if (clock.carry != 0) {
						clock.minute = clock.advance(clock.carry, clock.minute, 60);
						if (clock.carry != 0) {
							clock.hour = clock.advance(clock.carry, clock.hour, 60);
						}
					}
				}
				clock.lastTimeMillis = time;
			}

			String levelChar;
			switch (level) {
			case Tracer.VERBOSE:
				levelChar = "V";
				break;
			case Tracer.DEBUG:
				levelChar = "D";
				break;
			case Tracer.INFO:
				levelChar = "I";
				break;
			case Tracer.WARN:
				levelChar = "W";
				break;
			case Tracer.ERROR:
				levelChar = "E";
				break;
			case Tracer.ASSERT:
				levelChar = "A";
				break;
			default:
				levelChar = "-";
				break;
			}
			builder.append(levelChar).append('/');
			{
				CachedTime localTime = this.clock;
				StringBuilder sb = builder;
				sb.append(localTime.year);
				sb.append("-");
				// Calendar months are zero-based, so month 8 prints as 09.
				if (localTime.month < 9) sb.append(0);
				sb.append(localTime.month + 1);
				sb.append("-");
				if (localTime.day < 10) sb.append(0);
				sb.append(localTime.day);
				sb.append(" ");
				if (localTime.hour < 10) sb.append(0);
				sb.append(localTime.hour);
				sb.append(":");
				if (localTime.minute < 10) sb.append(0);
				sb.append(localTime.minute);
				sb.append(":");
				if (localTime.second < 10) sb.append(0);
				sb.append(localTime.second);
				sb.append(".");
				// Pads millis to three digits, so 7 becomes 007 and 45 becomes 045.
				if (localTime.millis < 10) sb.append("00");
				else if (localTime.millis < 100) sb.append(0);
				sb.append(localTime.millis);
			}
			builder.append(' ').append('[');
			if (thread == null) {
				builder.append("N/A");
			} else {
				builder.append(thread.getName());
			}
			builder.append(']').append('[').append(tag).append(']').append(' ').append(message).append('\n');
			if (throwable != null) builder.append("* Throwable : \n").append(Log.getStackTraceString(throwable)).append('\n');
			return builder.toString();
		} catch (OutOfMemoryError e) {
			// On OutOfMemoryError the record becomes an empty string.
			return "";
		}
	}

	private final class CachedTime {
		int year;
		int month;
		int day;
		int hour = 0;
		int minute = 0;
		int second = 0;
		int millis = 0;
		long lastTimeMillis;
		long dayStartMillis;
		long dayEndMillis;
		int carry;

		/**
		 * Adds amount to current within base max and leaves the overflow in carry. Negative
		 * example: current 20 with amount -50 gives -30, which becomes 970 with carry -1; current
		 * 0 with amount -1000 gives 0 with carry -1.
		 */
		final int advance(int amount, int current, int max) {
			int value = current + amount;
			carry = 0;
			if (value >= max) {
				carry = value / max;
				value -= (carry * max);
			} else if (value < 0) {
				carry = -value / max;
				value += ((carry + 1) * max);
				if (value == max) {
					value = 0;
				} else {
					carry += 1;
				}
				carry = -carry;
			}
			return value;
		}
	}
}
