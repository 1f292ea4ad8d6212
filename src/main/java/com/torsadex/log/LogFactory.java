/*
 * Builds small loggers that write to the Android log under one fixed tag. Each message is a short
 * header (level initial, thread initial, logger name) followed by the varargs joined by format,
 * which expands throwables into their full cause chain.
 */
package com.torsadex.log;

public final class LogFactory
{
	private static final String TAG = "ProTemplate";

	public static class Log
	{
		final String name;

		public Log(String name)
		{
			this.name = name;
		}

		static String format(Object... objects)
		{
			// With one argument, the Throwable and Class handling below is skipped, so that value
			// is printed by plain toString.
			if (objects == null || objects.length == 0)
				return "";
			if (objects.length == 1)
				return objects[0] == null ? "<null>" : objects[0].toString();

			StringBuilder buffer = new StringBuilder();
			// first becomes true once an object has been written and gates the newline before each
			// later object; e.g. format(Foo.class, "x", 3) yields "Foo: x\n3".
			boolean first = false;
			for (Object object : objects)
			{
				if (first)
					buffer.append("\n");
				else
					first = true;

				if (object instanceof Throwable)
				{
					for (Throwable current = (Throwable) object; current != null; current = current
							.getCause())
					{
						String message = current.getMessage();
						buffer.append(current.getClass().getName());
						if (message != null)
						{
							buffer.append(": ").append(message);
						}
						buffer.append("\n");

						for (StackTraceElement element : current
								.getStackTrace())
						{
							buffer.append("  ").append(element.toString())
									.append("\n");
						}
						if (current.getCause() != null)
						{
							buffer.append("caused by:\n");
						}
					}
				}
				else if (object instanceof Class)
				{
					Class<?> clz = (Class<?>) object;
					String name = clz.getSimpleName();
					// Anonymous classes have an empty simple name, so the full binary name is used
					// instead.
					if (name.length() == 0)
						name = clz.getName();
					buffer.append(name).append(": ");
					// a class label prefixes the next object on the same line
					first = false;
				}
				else if (object == null)
				{
					buffer.append("<null>");
				}
				else
				{
					buffer.append(object.toString());
				}
			}

			return buffer.toString();
		}

		String header(String level)
		{
			String threadName = Thread.currentThread().getName();
			// For example, debug on thread "main" from logger "Bar" gives the header "D [m] Bar:
			// ".
			return String.format("%c [%c] %s: ", level.charAt(0),
					threadName.charAt(0), name);
		}

		public void debug(Object... message)
		{
			android.util.Log.d(
					TAG, header("DEBUG") + format(message));
		}

		public void info(Object... message)
		{
			android.util.Log.i(
					TAG, header("INFO") + format(message));
		}

		public void error(Object... message)
		{
			android.util.Log.e(
					TAG, header("ERROR") + format(message));
		}

		public void verbose(Object... message)
		{
			android.util.Log.v(
					TAG, header("VERBOSE") + format(message));
		}

		public void warn(Object... message)
		{
			android.util.Log.w(
					TAG, header("WARN") + format(message));
		}

		public void error(Throwable ex, Object... message)
		{
			// The throwable goes to android.util.Log separately, which appends its stack trace;
			// only the extra message objects go through format.
			android.util.Log.e(
					TAG, header("ERROR") + format(message), ex);
		}
	}

	/**
	 * Gets a logger with a name matching the simple name of the specified
	 * class. <br/>
	 * <br/>
	 * e.g. A logger for org.example.foo.Bar would be "Bar".
	 * 
	 * @param clz
	 *            Class that will be associated with logger.
	 * @return The logger.
	 */
	public static Log getLog(Class<?> clz)
	{
		return new Log(clz.getSimpleName());
	}

}
