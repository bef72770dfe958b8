/*
 * Standalone helpers for a puller. main sends the stop command on the port Puller listens on by
 * default, and the other methods build, patch and print a fixed-layout history file. The file
 * holds one record per weekday and hour in enum ordinal order, each a label of TIMESLOT_LENGTH
 * characters followed by PAST_READINGS_NUMBER doubles. initHistoryFile must create it before
 * setReadingQuick or printHistory use it.
 */
package pulling;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.Socket;

import pulling.availability_predection.Hour;
import pulling.availability_predection.WeekDay;

public class Testing{
	
	static final  int TIMESLOT_LENGTH = 15;
	static final int PAST_READINGS_NUMBER = 5;
	static final double NOT_CALCULATED_YET = -1;
	static final String HISTORY_FILE_NAME = "history.his";
	// Label of TIMESLOT_LENGTH chars (2 bytes each) followed by the readings
	static final int RECORD_LENGTH = 2*TIMESLOT_LENGTH+8*PAST_READINGS_NUMBER;
	
	public static void main(String[] args) throws Exception {
		Socket mapperSocket = null;
		DataOutputStream out = null;
		String message = "stop";
		try {
			mapperSocket = new Socket("worker-01.example", 37934);
			out = new DataOutputStream(mapperSocket.getOutputStream());
			
			out.writeBytes(message);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// Closing the socket ends the stream, which lets Puller's read loop take the whole
			// command.
			if (mapperSocket != null) mapperSocket.close();
		}
	}
	public static void setReadingQuick(double reading, int ageRank, WeekDay wd, Hour hr) throws IOException{
		RandomAccessFile file = new RandomAccessFile(HISTORY_FILE_NAME,"rw");
		// For weekday ordinal 1, hour ordinal 2 and ageRank 3, with H hours per day, the offset is
		// 70H + 140 + 30 + 24 bytes. ageRank must be 0 to 4 to stay inside the record.
		file.seek(wd.ordinal()*Hour.values().length*RECORD_LENGTH + hr.ordinal()*RECORD_LENGTH + 2*TIMESLOT_LENGTH + 8L*ageRank);
		file.writeDouble(reading);
		file.close();
	}
	 public static void printHistory() throws IOException{
		RandomAccessFile file = new RandomAccessFile(HISTORY_FILE_NAME,"r");
		for(int i=0; i < WeekDay.values().length; i++){
			for(int j=0; j < Hour.values().length; j++){
				System.out.print(readFixedLengthString(TIMESLOT_LENGTH, file));
				for(int k=0; k < PAST_READINGS_NUMBER; k++){
					System.out.print(file.readDouble());
				}
				System.out.print("\n");
			}
		}
		file.close();
	}
	 public static void initHistoryFile() throws IOException{
		RandomAccessFile file = new RandomAccessFile(HISTORY_FILE_NAME,"rw");
		for(int i=0; i < WeekDay.values().length; i++){
			for(int j=0; j < Hour.values().length; j++){
				writeFixedLengthString(WeekDay.values()[i]+"_"+Hour.values()[j], TIMESLOT_LENGTH, file);
				for(int k=0; k < PAST_READINGS_NUMBER; k++){
					// -1 marks a reading that has not been calculated yet.
					file.writeDouble(NOT_CALCULATED_YET);
				}
			}
		}
		file.close();
	}
	 public static String readFixedLengthString(int n, DataInput inStream) throws IOException {
		char[] chars = new char[n];
		for (int i = 0; i < n; i++) {
			chars[i] = inStream.readChar();
		}
		return new String(chars);
	}

	 public static void writeFixedLengthString(String toBeWritten, int n, DataOutput outStream)
			throws IOException {
		char[] chars = new char[n];
		// toBeWritten must be at most n characters or getChars throws; shorter strings are padded
		// with spaces up to n.
		toBeWritten.getChars(0, toBeWritten.length(), chars, 0);
		for (int i = Math.min(toBeWritten.length(), n); i < n; i++)
			chars[i] = ' ';
		outStream.writeChars(new String(chars));
	}
	 public static String zeroOrNot(int i){
		 // Returns the leading zero needed to show a value below 10 as two digits, so 7 becomes
		 // "07"; negative values also get "0".
		 if(i<10)
			 return "0";
		 return "";
	 }
	}
