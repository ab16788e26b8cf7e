/*
 * Talks to an online score service over HTTP, using URLs from application properties.
 * fetchPlayerId reads the player id. submitScore sends the name and score, then sets resultMessage
 * from whether the reply contains "NO". fetchScoreBoard downloads '#'-separated "name,score"
 * records into entries. resultMessage is static and read when the board is drawn, with "YES"
 * meaning the board parsed. All three calls share the connection and stream fields, so they must
 * not overlap.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;
import javax.microedition.midlet.MIDlet;

import main.GameMIDlet;

public class LeaderBoard {
	GameDisplay display;
	String command = null;
	public String[] scores = null;
	public String[] names = null;
	public static String resultMessage = "";
	InputStream inputStream = null;
	HttpConnection connection = null;
	String status;
	String response = null;
	/**
	 * Preallocated with MAX_ENTRIES non-null objects that fetchScoreBoard overwrites in place;
	 * entryCount says how many of them are valid.
	 */
	public SessionState[] entries;
	public int entryCount;
	public static String playerId;
	public static String contactNumber = "910000000000";

	public LeaderBoard(GameDisplay display) {
		this.display = display;
		entries = new SessionState[HighScoreScreen.MAX_ENTRIES];
		for (byte i = 0; i < HighScoreScreen.MAX_ENTRIES; i++)
			entries[i] = new SessionState();
	}

	public void submitScore(String name, String score) {
		command = "SubmitScore";
		String midn = new String();
		String gameid = new String();
		midn = playerId;
		gameid = ((MIDlet) GameMIDlet.instance).getAppProperty("gameid");
		String name1 = new String();
		String score1 = new String();
		name1 = name;
		score1 = score;
		String MyURL;
		MyURL = ((MIDlet) GameMIDlet.instance).getAppProperty("LeaderBoardURL");
		MyURL = MyURL + "?ac=" + command + "&midn=" + midn + "&gameid="
				+ gameid + "&name=" + name1 + "&score=" + score1;
		try {
			// A scheme is prepended only when the property lacks one.
			if (MyURL.startsWith("http://") || MyURL.startsWith("https://")) {
			} else {
				MyURL = "http://"+MyURL;
			}
			connection = (HttpConnection) Connector.open(MyURL,
					Connector.READ_WRITE);
			System.out.println("httpConnect done "+connection);
		} catch (Exception e) {
			status = e.getMessage();
			System.out.println(e);
			e.printStackTrace();
			return;
		}
		try {
			
			System.out.println("conn.getResponseCode() "+connection.getResponseMessage());
			if (connection.getResponseCode() == HttpConnection.HTTP_OK) {
				inputStream = connection.openInputStream();
				byte data[] = new byte[128];
				int len = 0;
				int maxLen = 128;
				int newLen;
				// Reads until 128 bytes arrive or read returns -1 at the end of the stream.
				while (len < maxLen && (newLen = inputStream.read(data, len, maxLen - len)) >= 0) {
					len += newLen;
				}
				inputStream.close();
				String Result = new String(data, 0, len);
				// Any reply that does not contain "NO" counts as placing in the top scores.
				if (Result.indexOf("NO") == -1) {
					resultMessage = "You are among the top 10 Scoreres.";
				} else {
					resultMessage = "You are not among the top 10 Scoreres.";
				}
			}
			else{
				status="Response Not ok";
				resultMessage = "Connection failed, Please try again later.";
			}
			connection.close();
		} catch (IOException e) {
			resultMessage = "Connection failed. Please try again later.";
			return;
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
					inputStream = null;
				}
			} catch (IOException ex) {
				status = ex.getMessage();
			}
			try {
				if (connection != null) {
					connection.close();
					connection = null;
				}
			} catch (IOException ex) {
			}
		}
	}

	public void fetchPlayerId() {
		String myURL = null;
		myURL = ((MIDlet) GameMIDlet.instance).getAppProperty("MidnURL");
		try {
			if (myURL.startsWith("http://") || myURL.startsWith("https://")) {
			} else {
				myURL = "http://"+myURL;
			}
			connection = (HttpConnection) Connector.open(myURL,
					Connector.READ_WRITE);
			status = "conn created";
		}// try
		catch (Exception ex) {
			resultMessage = "Connection Error.";
			return;
		}
		int responce;
		try {
			responce = connection.getResponseCode();
			inputStream = connection.openInputStream();
			int j = 0;
			byte buf[] = new byte[128];
			// Reads one byte at a time until -1 or until 128 bytes.
			byte bt = (byte) inputStream.read();
			buf[0] = bt;
			while (bt != -1 && j < buf.length) {
				buf[j] = bt;
				j++;
				bt = (byte) inputStream.read();
				status += bt;
			} // end while
			inputStream.close();
			String s = new String(buf, 0, j);
			if (!(s.equals("")) && s.length() > 0) {
				playerId = (String) s;
				// The player id is the text after the first space, trimmed; for example, "ID
				// 12345" gives "12345". With no space, indexOf returns -1 and the whole string is
				// kept.
				playerId = s.substring(s.indexOf(' ') + 1, s.length()).trim();
			} // if s
			else {
				playerId = "";
			}
		} // end try
		catch (IOException ioe) {
			resultMessage = "Connection Error.";
		} catch (Exception ex) {
			resultMessage = "Connection Error.";
		}
	}

	public void fetchScoreBoard() {
		command = "ScoreBoard";
		String midn = new String();
		String gameid = new String();
		status = "getting midn n gameid";
		midn = ((MIDlet) GameMIDlet.instance).getAppProperty("midn");
		gameid = ((MIDlet) GameMIDlet.instance).getAppProperty("gameid");
		status = "midn n gameid set";
		String MyURL;
		MyURL = ((MIDlet) GameMIDlet.instance).getAppProperty("LeaderBoardURL");
		MyURL = MyURL + "?ac=" + command + "&midn=" + playerId + "&gameid="
				+ gameid;
		System.out.println("url..." + MyURL);
		try {
			if (MyURL.startsWith("http://") || MyURL.startsWith("https://")) {
			} else {
				MyURL = "http://"+MyURL;
			}
			connection = (HttpConnection) Connector.open(MyURL,
					Connector.READ_WRITE);
			status = "conn created";
		}// try
		catch (Exception ex) {
			resultMessage = "Connection Error.";
			return;
		}
		int responce;
		try {
			responce = connection.getResponseCode();
			inputStream = connection.openInputStream();
			int j = 0;
			byte buf[] = new byte[256];
			byte bt = (byte) inputStream.read();
			buf[0] = bt;
			while (bt != -1 && j < buf.length) {
				buf[j] = bt;
				j++;
				bt = (byte) inputStream.read();
				status += bt;
			} // end while
			inputStream.close();
			String s = new String(buf, 0, j);
			resultMessage = "";
			try {
				resultMessage = parseScores(s);
			} catch (Exception ex) {
				resultMessage = "Connection Error.";
			} finally {
				// response always receives the final message, even when parsing failed.
				response = resultMessage;
			}
		}// end try
		catch (IOException ioe) {
			resultMessage = "Connection Error.";
		} catch (Exception ex) {
			resultMessage = "Connection Error.";
		}
		// scores stays null when the reply was empty, because parseScores then returns "NO"
		// without allocating the array.
		if(scores==null){
			return;
		}
		if (response.equals("YES")) {

			int l = scores.length;
			if (l >= HighScoreScreen.MAX_ENTRIES)
				l = HighScoreScreen.MAX_ENTRIES;
			// Each record is split at its first comma; for example, "AAA,500" gives the name "AAA"
			// and the score 500.
			for (int i = 0; i < l;) {
				String data = scores[i];
				if (data == null)
					break;
				entries[i].name = data.substring(0, data.indexOf(",")).trim();

				entries[i].score = Integer
						.parseInt(data.substring(entries[i].name.length() + 1,
								data.length()).trim());
				i++;
			}
		}
	}

	/**
	 * Skips text up to the first '#', then treats each following '#'-terminated segment as one
	 * trimmed record. For example, "OK#AAA,500#BBB,300#" yields two records, sets entryCount to 2
	 * and returns "YES". An empty string returns "NO". Non-empty text with no '#' also returns
	 * "YES", with entryCount 0.
	 */
	public String parseScores(String str) {
		String records = "NO";
		String record = null;
		int index = 0;
		int index2 = 0;
		int index3 = 0;
		int index4 = 0;
		int recordNo = 0;

		response = null;
		scores = null;
		records = str;
		index = records.indexOf("#");
		index = index + 1;
		int i = 0;
		recordNo = records.length();
		entryCount = 0;
		if (recordNo > 0) {
			try {
				scores = new String[10];
				while (i < recordNo && records.indexOf('#', index) != -1) {
					index2 = records.indexOf('#', index);
					record = records.substring(index, index2).trim();
					scores[i] = record;
					String newStr = records + scores[i];
					records = newStr;
					index = index2 + 1;
					entryCount++;
					i++;
				}
				records = "YES";
				return records;
			} catch (Exception ex) {
				record = records.substring(index, records.length()).trim();
				scores[i] = record;
				records = "YES";
				return records;
			}
		} else
			return records;
	}

}
