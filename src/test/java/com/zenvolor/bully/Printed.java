package com.zenvolor.bully;

import org.junit.rules.ExternalResource;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

/** Keeps what the game, the engine stand-in and the HAL stand-in print during a test, and still shows it. */
public class Printed extends ExternalResource
{
	private final ByteArrayOutputStream lines = new ByteArrayOutputStream();
	private PrintStream original;

	@Override
	protected void before()
	{
		original = System.out;
		System.setOut(new PrintStream(new OutputStream()
		{
			@Override
			public void write(int b)
			{
				lines.write(b);
				original.write(b);
			}
		}, true));
	}

	@Override
	protected void after()
	{
		System.setOut(original);
	}

	public String text()
	{
		return lines.toString();
	}

	/** How many times a line has been printed. */
	public int count(String line)
	{
		return text().split(line, -1).length - 1;
	}
}
