/*
 * Measures the time between successive tick calls and estimates frames per second over a window of
 * interval milliseconds. The constructor sets a one-second window and then calls reset. After
 * that, tick is expected once per frame: it updates elapsed and adds a fixed-point delta into
 * totalTime.
 */
package unnamed;

public class FrameTimer
{
	private long lastTime;

	private long windowStart;
	private int frameCount;
	private int msPerSecond = 1000;
	private int elapsed; //ms
	private int delta; //fixed
	private int totalTime; //ms

	private int fps;
		
	private int interval; //ms

	/* Constructors */

	public FrameTimer()
	{
		setIntervalScale(1);
		reset();
	}

	/* Public Methods */

	public void reset()
	{
		frameCount = 0;
		windowStart = lastTime = System.currentTimeMillis();
		totalTime = 0;
	}

	public void setIntervalScale(int scale)
	{
		// The window length is 1000 ms times scale, so scale 2 gives a 2000 ms window.
		interval = msPerSecond * scale;
	}

	public int getElapsed()
	{
		return elapsed;
	}

	public void tick()
	{
		long currentTime = System.currentTimeMillis();
		long windowLength;

		++frameCount;

		if (currentTime - windowStart > interval)
		{
			if ((windowLength = currentTime - windowStart) > 0)
			{
				// The frame rate is an integer over the whole window, e.g. 31 frames in 1020 ms
				// gives 31000 / 1020 = 30.
				fps = (int)(((frameCount * msPerSecond) / windowLength));
			}

			frameCount = 0;
			windowStart = currentTime;
		}

		elapsed = (int)(currentTime - lastTime);
		delta = elapsed * FixedPoint.parseFixed("0.001");

		lastTime = currentTime;

		totalTime += delta;
	}
}
