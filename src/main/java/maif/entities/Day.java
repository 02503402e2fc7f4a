/*
 * Holds a calendar date as year, month and day integers, ordered by year, then month, then day;
 * equality comes from that ordering.
 */
package maif.entities;

public class Day implements Comparable<Day>{
	int year;
	int month;
	int day;
	/**
	 * Arguments come day first, unlike the field order.
	 */
	public Day(int day, int month, int year)
	{
		this.year = year;
		this.month = month;
		this.day = day;
	}
	@Override
	public boolean equals(Object o)
	{
		return o instanceof Day && compareTo((Day) o) == 0;
	}
	@Override
	public int compareTo(Day day) {
		int comp;
		// Example: Day(5,3,2020).compareTo(Day(1,4,2020)) ties on year, then month 3 < 4 gives -1.
		if(day.year < this.year)
		{
			comp = 1;
		}
		else if(day.year > this.year)
		{
			comp = -1;
		}
		else 
		{
			if(day.month < this.month)
			{
				comp = 1;
			}
			else if(day.month > this.month)
			{
				comp = -1;
			}
			else 
			{
				if(day.day < this.day)
				{
					comp = 1;
				}
				else if(day.day > this.day)
				{
					comp = -1;
				}
				else 
				{
					comp = 0;
				}
			}	
		}
		return comp;
	}
}
