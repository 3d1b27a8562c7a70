/*
 * Holds a static lookup from Leader error codes to messages for the user.
 */
package com.belsaro.leader;

public class LeaderError {

	
	/**
	 * Code -1 is a timeout and codes 1 to 10 have Italian texts; every other code, including 0,
	 * yields an empty string.
	 */
	public static String getErrorMessage(int errorCode) {
		switch (errorCode) {
			case -1:
				return "Time out error";
			case 1: return "Il comando inviato non è ammesso per il codice utente che ha attivato la comunicazione";
			case 2: return "Il parametro inviato non è valido";
			case 3: return "Errore nello scarico di un file 'language'. La lingua è già memorizzata...";
			case 4: return "E’ stato inviato un comando di scarico log senza il comando log_request";
			case 5: return "Errore CRC sul comando di scarico 'language'";
			case 6: return "E’ stato richiesto lo scarico di un numero di eventi del log superiore a quelli in memoria";
			case 7: return "E’ stato richiesto lo scarico di un numero di eventi del log > 2000";
			case 8: return "Comando eseguibile solo con Leader in modalità 'factory'";
			case 9: return "Errore sul 'length' in un comando di scarico 'standard week'";
			case 10: return "Tabella 'language' non compatibile con firmware Leader";
		}

		return "";
	}


}
