/*
 * Holds up to two pending HTTP requests for the other-games screen and hands each request that
 * must start to a new HttpFetchThread; a static factory also maps screen ids to GameScreen
 * objects. send and submit set the mode, then enqueue picks a slot and says whether to start.
 * Package-level static accessors expose the slots, flags, connection and stream, and keep the live
 * connection and stream where stop can close them. finish ends a request and clears running and
 * stopping.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import javax.microedition.io.HttpConnection;

import Core.GameMain;
import Core.GameScreen;
import Core.Cipher;

public class RequestQueue
{
	/**
	 * Two slots, index 0 for the active request and 1 for the next; an empty url with type and
	 * page -1 marks a slot as unused.
	 */
	private String[] urls;
	private short[] types;
	public int[] pages;

	public boolean running;
	private boolean stopping;

	private InputStream inputStream;

	private HttpConnection connection;

	private OtherGamesScreen screen;

	private short mode;

	public RequestQueue()
	{
	}

	/**
	 * Ids 3 to 5 all build a GameScene that keeps its id; an unknown id gives null.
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
			return new OtherGamesScreen();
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

	/**
	 * Decrypts the UTF-8 bytes of a fixed constant with Cipher and decodes the result as UTF-8,
	 * returning null only if UTF-8 is unsupported.
	 */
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

	RequestQueue(OtherGamesScreen screen)
	{
		this.screen = screen;
		this.urls = new String[] { "", "" };
		this.types = new short[] { -1, -1 };
		this.pages = new int[] { -1, -1 };

		this.running = false;
		this.stopping = false;

		this.inputStream = null;
		this.connection = null;
	}

	/**
	 * mode is set before enqueue reads it. value goes into pages, and uri is appended to a fixed
	 * base address.
	 */
	public void send(int value, short type, String uri)
	{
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
		// Example in mode 0 with "A" running: enqueueing "A" again is dropped, while "B" stops the
		// running request, fills slot 1 and returns false, so no thread is started for it here.
		int index = 0;
		if (this.running)
		{
			if (this.mode == 1)
			{
				index = 1;
			}
			else if (!data.equals(this.urls[0]))
			{
				index = 1;
				this.stop();
			}
			else
			{
				return false;
			}
		}
		this.types[index] = type;
		this.pages[index] = value;
		this.urls[index] = data;

		return index == 0;
	}

	public void clear()
	{
		// Emptying slot 0 first means that a later mode 0 enqueue of the same url, made while the
		// stopped request still counts as running, is not dropped as a duplicate.
		this.urls[1] = this.urls[0] = "";

		this.stop();
	}

	public void stop()
	{
		// Does nothing unless running. stopping is raised before the closes and stays up, with
		// running, until finish clears both. If closing the connection throws, the stream close is
		// skipped and the exception is dropped.
		try
		{
			if (this.running)
			{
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
		}
	}

	private void startSending()
	{
		// Each call starts a separate HttpFetchThread over this queue.
		new HttpFetchThread(this).start();
	}

	static String[] getUrls(RequestQueue queue)
	{
		return queue.urls;
	}

	static short[] getTypes(RequestQueue queue)
	{
		return queue.types;
	}

	static HttpConnection setConnection(RequestQueue queue, HttpConnection connection)
	{
		queue.connection = connection;
		return queue.connection;
	}

	static HttpConnection getConnection(RequestQueue queue)
	{
		return queue.connection;
	}

	static boolean isStopping(RequestQueue queue)
	{
		return queue.stopping;
	}

	static boolean setStopping(RequestQueue queue, boolean stopping)
	{
		queue.stopping = false;
		return queue.stopping;
	}

	static InputStream setInputStream(RequestQueue queue, InputStream inputStream)
	{
		queue.inputStream = inputStream;
		return queue.inputStream;
	}

	static InputStream getInputStream(RequestQueue queue)
	{
		return queue.inputStream;
	}

	/**
	 * Ends a request. Mode 1 shows no popup. Only mode 0 reports to the OtherGamesScreen, and only
	 * while the current state has id 6, the id create maps to it. running and stopping are cleared
	 * last.
	 */
	static void finish(RequestQueue queue, String text)
	{
		if (queue.mode != 1)
		{
			queue.screen.errorPopup.show(text);
			queue.screen.errorPopup.visibleTicks = -1;
		}
		if (GameMain.instance.currentState.stateId == 6)
		{
			OtherGamesScreen screen = (OtherGamesScreen) GameMain.instance.currentState;
			if (queue.mode == 0)
			{
				screen.onRequestFailed(queue.types[0], null);
			}
		}

		queue.running = false;
		queue.stopping = false;
	}

	static short getMode(RequestQueue queue)
	{
		return queue.mode;
	}
}
