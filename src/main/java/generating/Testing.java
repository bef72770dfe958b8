/*
 * Saves a ServersTable to a file with Java object serialization and reads it back, and turns date
 * text into Date or GregorianCalendar values. storeTable writes the table, readTable reads the
 * first object from the file, casts it and prints it, and test4 runs both on the same file name.
 * main and convertToCal parse text in the form "yyyy-MM-dd HH:mm:ss Z".
 */
package generating;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

import mapping.data.ServersTable;

public class Testing {
	
	public static void main(String[] args) {

		String d2 = "";
		String d1 = "";

		Date date = null;

		DateFormat formatter = null;
		try {

			formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
			System.out.println(d2.trim().length());
			date = formatter.parse(d2.trim());
			// Prints each index with the character of d1 and d2 at that index and their numeric
			// codes, so strings that look alike can be compared code by code.
			for (int i = 0; i < d1.length(); i++) {
				System.out.println(i + ": " + d1.charAt(i) + ", " + d2.charAt(i));
				System.out.println((int)d1.charAt(i) + " " + (int)d2.charAt(i));
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		GregorianCalendar cal = new GregorianCalendar();
		cal.setTime(date);


		System.out.print(date.toString());


	}

	public GregorianCalendar convertToCal(String d) {
		Date date = null;

		DateFormat formatter = null;
		try {

			// The pattern reads year, month, day, hour, minute and second as digits, then a zone
			// offset such as +0100.
			formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
			date = formatter.parse(d);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// A new GregorianCalendar starts at the current time in the default zone; setTime replaces
		// that instant with the parsed one.
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTime(date);
		return cal;

	}


	public static void readTable(String location){

		ObjectInputStream input = null;
		FileInputStream file = null;

		try{
			file = new FileInputStream(new File(location));
			input = new ObjectInputStream(file);
			Object o = input.readObject();

			// The first object in the stream must be a ServersTable; any other type throws
			// ClassCastException, which neither catch block handles.
			ServersTable table = (ServersTable) o;

			table.printAll();

		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally{
			// Closing the ObjectInputStream also closes the FileInputStream it wraps, so the file
			// is closed directly only when the wrapper was never built, as when its constructor
			// fails reading the stream header.
			if (input != null){
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else if (file != null){
				try {
					file.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}



	public static void storeTable(String location, ServersTable table){
		ObjectOutputStream output = null;
		try {
			// FileOutputStream creates the file or truncates an existing one, so an earlier table
			// at that path is replaced.
			output = new ObjectOutputStream(new FileOutputStream(new File(location)));

			output.writeObject(table);

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (output != null){
				try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}


	public static void test4(){

		ServersTable table = new ServersTable();

		storeTable("table.txt", table);
		readTable("table.txt");
	}

}
