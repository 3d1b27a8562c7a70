package com.belsaro.leader;

import java.util.Date;

public class AuditRTC {

	private Date datetime = null;
	
	
	public AuditRTC(Date start) {
		datetime = start;
	}
	
	/**
	 * Moves the stored date forward by deltamin and keeps it, so repeated calls add up from the
	 * last result.
	 */
	public Date getTimeFromTotalMinute(int deltamin) {
		long min = deltamin;
		// The long operand keeps the product out of int range; int math would overflow past about
		// 35791 minutes.
		long secs_long = datetime.getTime() + (1000 * min * 60);
		//Max of total minute (2147483647)= 4085 years.
		datetime = new Date(secs_long);
		return datetime;
	}
	
	public int getTotalMinuteFromRTC(int yy,int mm,int dd,int hh,int min) {
		
		int deltadd = yy*365; // Anni in giorni
		
		//Aggiungere i mesi in giorni
		for(int i=1;i<mm;i++) {
			switch (i) {
			case 4:
			case 6:
			case 9:
			case 11:
				deltadd += 30;
				break;
				
			case 2:
				deltadd += 28;
			break;
			
			default:
				deltadd += 31;
				break;
			}
		}
		
		//Aggiungere i giorni degli anni bisestili
		deltadd += (yy + 3) / 4;
		// The leap day of the current year counts only after February.
		if(yy % 4 == 0 && mm>2) {
			deltadd += 1;
		}
		//Aggiungere i giorni mancanti
		deltadd += dd;
		
		return (((deltadd*24)+hh)*60)+min;
	}
}
