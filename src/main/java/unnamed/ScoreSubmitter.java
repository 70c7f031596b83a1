package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import javax.microedition.io.HttpConnection;

import Core.GameMain;
import Core.GameScreen;
import Core.Cipher;

/**
 * Sends score requests on a background thread. Slot 0 of each array is the running request and
 * slot 1 the one waiting behind it.
 */
public class ScoreSubmitter
{
	private String[] scoreData;
	private short[] scoreTypes;
	public int[] scoreValues;

	public boolean running;
	private boolean stopping;

	private InputStream inputStream;

	private HttpConnection connection;

	private Host parent;

	private short mode;

	public ScoreSubmitter()
	{
	}

	/**
	 * Builds a new screen for an id. Ids 3 to 5 all make a GameScene that keeps its id, and any
	 * unknown id gives null.
	 */
	public static GameScreen create(short id)
	{
		switch (id)
		{
		case 0:
			return new SplashScreen();
		case 1:
			return new MainMenu();
		case 2:
			return new InGameMenu();
		case 3:
		case 4:
		case 5:
			return new GameScene(id);
		case 6:
			return new Host();
		case 7:
			return new ScoreEntryScreen();
		case 8:
			return new LevelSelectScreen();
		case 9:
			return new ResultScreen();
		case 10:
			return new LoadingScreen();
		case 11:
			return new TutorialScreen((short) 4);
		case 12:
			return new ShopMessageScreen();
		}

		return null;
	}

	public static String readEncoded()
	{
		try
		{
			return new String(new Cipher().decrypt("AAAAEBNlX80E3uW5q6chD98OZks=".getBytes("UTF-8")), "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
			return null;
		}
	}

	ScoreSubmitter(Host parent)
	{
		this.parent = parent;
		this.scoreData = new String[] { "", "" };
		this.scoreTypes = new short[] { -1, -1 };
		this.scoreValues = new int[] { -1, -1 };

		this.running = false;
		this.stopping = false;

		this.inputStream = null;
		this.connection = null;
	}

	public void send(int value, short type, String uri)
	{
		// The mode is set before enqueue because enqueue reads it to decide what happens to a
		// request that is already running.
		this.mode = 0;
		if (this.enqueue(value, type, "http://scores.example/highscore" + uri))
		{
			this.startSending();
		}
	}

	public void submit(short type, String data)
	{
		this.mode = 1;
		if (this.enqueue(-1, type, data))
			this.startSending();
	}

	// Slot 0 is the active request; while one is running, the new one goes to slot 1.
	// Returns true only when a new request has to be started.
	public boolean enqueue(int value, short type, String data)
	{
		int index = 0;
		if (this.running)
		{
			// In mode 1 the new request always waits in slot 1. In mode 0 a different URI stops
			// the running request, and the same URI is dropped as a duplicate.
			if (this.mode == 1)
			{
				index = 1;
			}
			else if (!data.equals(this.scoreData[0]))
			{
				index = 1;
				this.stop();
			}
			else
			{
				return false;
			}
		}
		this.scoreTypes[index] = type;
		this.scoreValues[index] = value;
		this.scoreData[index] = data;

		return index == 0;
	}

	public void clear()
	{
		// Both slots are emptied. stop only acts while a request is running.
		this.scoreData[1] = this.scoreData[0] = "";

		this.stop();
	}

	public void stop()
	{
		try
		{
			if (this.running)
			{
				// stopping becomes true before the connection and stream are closed.
				this.stopping = true;
				if (this.connection != null)
				{
					this.connection.close();
					this.connection = null;
				}
				if (this.inputStream != null)
				{
					this.inputStream.close();
					this.inputStream = null;
				}
			}
		}
		catch (IOException e)
		{
			// The exception is swallowed. running stays true until finish clears it.
			new StringBuffer().append("Stop()-").append(e.toString()).toString();
		}
	}

	private void startSending()
	{
		new HttpFetchThread(this).start();
	}

	static String[] getScoreData(ScoreSubmitter submitter)
	{
		return submitter.scoreData;
	}

	static short[] getScoreTypes(ScoreSubmitter submitter)
	{
		return submitter.scoreTypes;
	}

	static HttpConnection setConnection(ScoreSubmitter submitter, HttpConnection connection)
	{
		submitter.connection = connection;
		return submitter.connection;
	}

	static HttpConnection getConnection(ScoreSubmitter submitter)
	{
		return submitter.connection;
	}

	static boolean isStopping(ScoreSubmitter submitter)
	{
		return submitter.stopping;
	}

	static boolean setStopping(ScoreSubmitter submitter, boolean stopping)
	{
		submitter.stopping = false;
		return submitter.stopping;
	}

	static InputStream setInputStream(ScoreSubmitter submitter, InputStream inputStream)
	{
		submitter.inputStream = inputStream;
		return submitter.inputStream;
	}

	static InputStream getInputStream(ScoreSubmitter submitter)
	{
		return submitter.inputStream;
	}

	/**
	 * Ends a request. Mode 1 shows no popup. Only mode 0 reports to the Host, and only while the
	 * current state has id 6, the id create maps to Host. running and stopping are cleared last.
	 */
	static void finish(ScoreSubmitter submitter, String text)
	{
		if (submitter.mode != 1)
		{
			submitter.parent.messagePopup.show(text);
			submitter.parent.messagePopup.visibleTicks = -1;
		}
		if (GameMain.instance.currentState.stateId == 6)
		{
			Host host = (Host) GameMain.instance.currentState;
			if (submitter.mode == 0)
			{
				host.onScoreSubmitted(submitter.scoreTypes[0], null);
			}
		}

		submitter.running = false;
		submitter.stopping = false;
	}

	static short getMode(ScoreSubmitter submitter)
	{
		return submitter.mode;
	}
}
