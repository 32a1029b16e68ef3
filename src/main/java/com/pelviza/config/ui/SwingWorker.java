package com.pelviza.config.ui;

import javax.swing.SwingUtilities;

/**
 * Runs construct() on its own thread; when it returns (or throws), finished() runs on the event
 * dispatch thread. interrupt() interrupts the worker thread, which construct() may check.
 */
public abstract class SwingWorker
{
	private Thread thread;

	/**
	 * The work, run off the event dispatch thread.
	 *
	 * @return The result of the work.
	 */
	public abstract Object construct();

	/**
	 * Runs on the event dispatch thread after construct() has ended.
	 */
	public void finished()
	{
	}

	/**
	 * Starts the worker thread.
	 */
	public void start()
	{
		thread = new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					construct();
				}
				finally
				{
					// Queued from finally, so finished() is posted to the event dispatch thread
					// even when construct() throws. The value construct() returns is discarded.
					SwingUtilities.invokeLater(new Runnable()
					{
						public void run()
						{
							finished();
						}
					});
				}
			}
		});
		thread.start();
	}

	/**
	 * Interrupts the worker thread, if it runs.
	 */
	public void interrupt()
	{
		// Copied to a local so the null check and the call use the same reference.
		Thread t = thread;
		if (t != null)
		{
			t.interrupt();
		}
	}
}
