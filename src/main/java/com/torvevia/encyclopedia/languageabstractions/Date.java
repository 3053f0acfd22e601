package com.torvevia.encyclopedia.languageabstractions;

import java.util.Calendar;
import java.util.Locale;

public class Date
	{
	private static Resource resource = ResourceFactory.getResource("common", Locale.getDefault());

	private Calendar calendar;

	public Date()
		{
		calendar = Calendar.getInstance();
		}

	public Date(int year,
					int month,
					int day,
					int hour,
					int minute,
					int second)
		{
		this();

		if (year <= 0)
			{
			throw new InvalidDateException(resource.getString("ARG_IS_NEGATIVE_OR_ZERO"),
													 new Object[] { resource.getString("YEAR") });

			}

		if (month <= 0)
			{
			throw new InvalidDateException(resource.getString("ARG_IS_NEGATIVE_OR_ZERO"),
													 new Object[] { resource.getString("MONTH") });

			}

		if (day <= 0)
			{
			throw new InvalidDateException(resource.getString("ARG_IS_NEGATIVE_OR_ZERO"),
													 new Object[] { resource.getString("DAY") });

			}

		if (hour < 0)
			{
			throw new InvalidDateException(resource.getString("ARG_IS_NEGATIVE"),
													 new Object[] { resource.getString("HOUR") });

			}

		if (minute < 0)
			{
			throw new InvalidDateException(resource.getString("ARG_IS_NEGATIVE"),
													 new Object[] { resource.getString("MINUTE") });

			}

		if (second < 0)
			{
			throw new InvalidDateException(resource.getString("ARG_IS_NEGATIVE"),
													 new Object[] { resource.getString("SECOND") });

			}

		this.calendar.set(year, month - 1, day, hour, minute, second);
		this.calendar.set(Calendar.MILLISECOND, 0);
		throwIf(year != getYear(), year, month, day, hour, minute, second);
		throwIf(month != getMonth(), year, month, day, hour, minute, second);
		throwIf(day != getDay(), year, month, day, hour, minute, second);
		throwIf(hour != getHour(), year, month, day, hour, minute, second);
		throwIf(minute != getMinute(), year, month, day, hour, minute, second);
		throwIf(second != getSecond(), year, month, day, hour, minute, second);
		}

	public Date(int year,
					int month,
					int day)
		{
		this(year, month, day, 0, 0, 0);
		}

	public String toString()
		{
		String ret = String.valueOf(getDay());
		ret += "/";
		ret += String.valueOf(getMonth());
		ret += "/";
		ret += String.valueOf(getYear());

		return ret;
		}

	/**
	 * Returns year as an integer.
	 */
	public final int getYear()
		{
		return this.calendar.get(Calendar.YEAR);
		}

	/**
	 * Returns month as an integer. January is 1, February is 2, and so on.
	 *
	 * @return
	 *    <code>Integer</code>Return value is guaranteed to be a number
	 * between 1 and 12.
	 *
	 * @invariant 1 <= %RETURN% <= 12
	 */
	public final int getMonth()
		{
		return this.calendar.get(Calendar.MONTH) + 1;
		}

	/**
	 * Returns day as an integer.
	 *
	 * @return
	 *    <code>Integer</code>Return value is guaranteed to be a number
	 * between 1 and 31.
	 *
	 * @invariant 1 <= %RETURN% <= 31
	 */
	public final int getDay()
		{
		return this.calendar.get(Calendar.DATE);
		}

	/**
	 * Returns hour as an integer.
	 *
	 * @return
	 *    <code>Integer</code>Integer being the hour of the day in 24 hour
	 * format.
	 *
	 * @invariant 0 <= %RETURN% <= 23
	 */
	public final int getHour()
		{
		return this.calendar.get(Calendar.HOUR_OF_DAY);
		}

	/**
	 * Returns minute as an integer.
	 *
	 * @return
	 *    <code>Integer</code>Integer being the minute of the hour.
	 *
	 * @invariant 0 <= %RETURN% <= 59
	 */
	public final int getMinute()
		{
		return this.calendar.get(Calendar.MINUTE);
		}

	/**
	 * Returns second as an integer.
	 *
	 * @return
	 *    <code>Integer</code>Integer being the seconds of the minute.
	 *
	 * @invariant 0 <= %RETURN% <= 59
	 */
	public final int getSecond()
		{
		return this.calendar.get(Calendar.SECOND);
		}

	/**
	 * Compares this <code>Date</code> against given <code>Date</code> to see if it is
	 * before the given one.
	 *
	 * @param otherDate The given <code>Date</code>.
	 *
	 * @return Boolean value indicating whether this is before the given <code>Date</code>.
	 *
	 * @pre otherDate != null
	 */
	public final boolean isBefore(Date otherDate)
		{
		return this.calendar.before(otherDate.calendar);
		}

	/**
	 * Compares this <code>Date</code> against given <code>Date</code> to see if it is
	 * after the given one.
	 *
	 * @param otherDate The given <code>Date</code>.
	 *
	 * @return Boolean value indicating whether this is after the given <code>Date</code>.
	 *
	 * @pre otherDate != null
	 */
	public boolean isAfter(Date otherDate)
		{
		return this.calendar.after(otherDate.calendar);
		}

	public long getTimeInMillis()
		{
		return this.calendar.getTime().getTime();
		}

	private void throwIf(boolean condition,
								int year,
								int month,
								int day,
								int hour,
								int minute,
								int second)
		{
		if (condition)
			{
			throw new InvalidDateException(resource.getString("INVALID_DATE_INPUT"),
													 new Object[] { new Integer(year),
																		 new Integer(month),
																		 new Integer(day),
																		 new Integer(hour),
																		 new Integer(minute),
																		 new Integer(second)
				});
			}
		}
	}
