package com.peldavo.render;

/**<h2>Tarea Asincrona.</h2>
 * <p>Esta clase podra permitir cargar modelos u otras operaciones en segundo plano sin
 * que el hilo principal se tenga que retrasar esperando.
 */
public abstract class TaskExecute <Result, Progress>
{

	public abstract Result task ();

	public abstract void cancel ();


	/**
	 * Every call starts a new thread, and current keeps only the latest one.
	 */
	public void execute ()
	{
		TaskRunnable ejecutable = new TaskRunnable ();
		current = new Thread (ejecutable);
		current.start ();
	}

	/**
	 * Runs on whichever thread calls setProgress, usually the worker thread.
	 */
	public void onProgressUpdate (Progress progress){
	}

	public void result (Result result)
	{

	}

	public void setProgress (Progress progress)
	{
		onProgressUpdate (progress);
	}


	Thread current;

	class TaskRunnable implements Runnable
	{
		@Override
		public void run ()
		{
			// result runs on the worker thread, not the caller's thread.
			Result result = task ();
			result (result);
		}
	}
}
