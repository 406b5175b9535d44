/*
 * Buffers one record at a time as a list of columns and writes it to a file, as text through a
 * FileWriter or as bytes through a FileOutputStream. A caller sets the content type, layout,
 * delimiter and flags, then registers each column with its value and calls write(). write() opens
 * the output on first use, emits the record and clears the columns for the next record.
 * Fixed-length layouts cut or pad each value to its column length, and variable-length layouts
 * join values with the delimiter. close() releases the output, and two static helpers write a
 * whole string or byte array in one call.
 */
package callaza.pdknative;

import java.io.FileOutputStream;
import java.io.FileWriter;
import java.util.ArrayList;

import callaza.jas.iCloseable;
import callaza.jas.util.StringUtil;

public class WriteBuffer implements iCloseable
{
	/**
	 * Content type codes; any value other than TEXT_FILE_TYPE is written as binary.
	 */
	public static final int TEXT_FILE_TYPE = 550134;
	public static final int BINARY_FILE_TYPE = 550135;

	/**
	 * Layout codes. With UNKNOWN_LAYOUT_TYPE, the default, write() emits no column data, only the
	 * line break or the flush.
	 */
	public static final int FIXED_LENGTH_TYPE = 1904553;
	public static final int VARIABLE_LENGTH_TYPE = 1904554;
	public static final int UNKNOWN_LAYOUT_TYPE = 1904555;

	private File file = null;
	private int contentType = BINARY_FILE_TYPE;
	private int layoutType = UNKNOWN_LAYOUT_TYPE;
	/**
	 * Separator between values in variable-length records; it has to be set before such a record
	 * is written, since it is passed to write without a null check.
	 */
	private String delimiter = null;
	private boolean appendFlag = false;
	private boolean textByLine = false;
	private boolean keyValueFlag = false;

	/**
	 * Columns of the record being built, in registration order; write() clears it after each
	 * record.
	 */
	private ArrayList lstColumnList = new ArrayList();
	/**
	 * Set after the first open attempt whether or not it succeeded, so a failed open is not tried
	 * again.
	 */
	private boolean isInitialized = false;
	/**
	 * Cleared by the first write(). Later text-by-line records start with a newline, and later
	 * variable-length records without text-by-line start with the delimiter.
	 */
	private boolean isFirstWrite = true;

	private FileOutputStream outstream = null;
	private FileWriter writer = null;

	/**
	 * Set only by close(); isClosed() reports it.
	 */
	private boolean isWriteAll = false;

	public WriteBuffer(File file)
	{
		this.file = file;
	}

	public WriteBuffer(String filePath)
	{
		this(new File(filePath));
	}

	public void registerColumn(String name, int dataType, int length, String value)
	{
		// Id and position are both the column's index at registration, so the first column gets
		// "0" and 0.
		String id = String.valueOf(lstColumnList.size());
		BufferColumnDataType bufferColumnDataType = new BufferColumnDataType(id, name, dataType, length);
		bufferColumnDataType.setPosition(lstColumnList.size());
		bufferColumnDataType.setValue(value);
		lstColumnList.add(bufferColumnDataType);
	}

	public void setContentType(int contentType)
	{
		this.contentType = contentType;
	}

	public void setDataLayoutType(int layoutType)
	{
		this.layoutType = layoutType;
	}

	public void setDelimiter(String delimiter)
	{
		this.delimiter = delimiter;
	}

	public void setAppendFlag(boolean appendFlag)
	{
		this.appendFlag = appendFlag;
	}

	public void setTextByLine(boolean byLine)
	{
		this.textByLine = byLine;
	}

	public void setKeyValueFlag(boolean keyValue)
	{
		keyValueFlag = keyValue;
	}

	/**
	 * Opens a FileWriter for text content or a FileOutputStream otherwise, appending when
	 * appendFlag is set; with no file it only prints a message and leaves both outputs null, so
	 * write() returns early.
	 */
	private void initialize()
	{
		if (isInitialized)
		{
			return;
		}

		try
		{
			if (file == null)
			{
				System.out.println("File is not assigned.");
			}
			else if (TEXT_FILE_TYPE == contentType)
			{
				writer = new FileWriter(file.GetAbsolutePath(), appendFlag);
			}
			else
			{
				outstream = new FileOutputStream(file.GetAbsolutePath(), appendFlag);
			}
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}

		isInitialized = true;
	}

	/**
	 * Emits the registered columns as one record and then drops them, so columns must be
	 * registered again for each record.
	 */
	public void write()
	{
		initialize();

		try
		{
			if (TEXT_FILE_TYPE == contentType)
			{
				// With no open writer nothing is written and the columns are kept for a later
				// call.
				if (writer == null)
				{
					return;
				}

				if (textByLine)
				{
					// The newline separates records, so the first record has none before it.
					if (!isFirstWrite)
					{
						writer.write("\n");
					}

					if (FIXED_LENGTH_TYPE == layoutType)
					{
						for (int i = 0; i < lstColumnList.size(); i++)
						{
							BufferColumnDataType buf = (BufferColumnDataType)lstColumnList.get(i);
							String value = buf.getValue();
							// Over-long values are cut first, so in a length-5 column "1234567"
							// becomes "12345" before any numeric handling.
							if (buf.getLength() < value.length())
							{
								value = value.substring(0, buf.getLength());
							}

							switch (buf.getType())
							{
								case iDataType.LONG_TYPE:
								case iDataType.INTEGER_TYPE:
								case iDataType.SHORT_TYPE:
								{
									// A value that does not parse as a whole number, such as "abc"
									// or an empty string, is written as 0 padded with '0' to the
									// column length.
									long val = 0;
									try
									{
										val = Long.parseLong(value);
									}
									catch (NumberFormatException e)
									{
									}
									value = StringUtil.pad(val, "0", buf.getLength());
									break;
								}

								case iDataType.FLOAT_TYPE:
								case iDataType.DOUBLE_TYPE:
									// A value with no decimal point gains one when there is room,
									// so "3" in a length-4 column becomes "3." and is then padded
									// with '0' to four characters.
									if (value.indexOf('.') < 0 && value.length() < buf.getLength()) value += ".";
									value = StringUtil.pad(value, "0", buf.getLength());
									break;

								default:
									// Text and all other types are padded with spaces to the
									// column length.
									value = StringUtil.pad(value, " ", buf.getLength());
							}
							writer.write(value);
						}
					}
					else if (VARIABLE_LENGTH_TYPE == layoutType)
					{
						for (int i = 0; i < lstColumnList.size(); i++)
						{
							BufferColumnDataType buf = (BufferColumnDataType)lstColumnList.get(i);

							if (i > 0)
							{
								writer.write(delimiter);
							}

							String value = buf.getValue();
							// With keyValueFlag each value is preceded by its column name and '=',
							// as in name=value.
							if (keyValueFlag)
							{
								writer.write(buf.getName());
								writer.write("=");
							}
							writer.write(value);
						}
					}
				}
				else
				{
					// Without text-by-line, fixed-length records are written back to back with no
					// separator.
					if (FIXED_LENGTH_TYPE == layoutType)
					{
						for (int i = 0; i < lstColumnList.size(); i++)
						{
							BufferColumnDataType buf = (BufferColumnDataType)lstColumnList.get(i);
							String value = buf.getValue();
							if (buf.getLength() < value.length())
							{
								value = value.substring(0, buf.getLength());
							}

							switch (buf.getType())
							{
								case iDataType.LONG_TYPE:
								case iDataType.INTEGER_TYPE:
								case iDataType.SHORT_TYPE:
								{
									long val = 0;
									try
									{
										val = Long.parseLong(value);
									}
									catch (NumberFormatException e)
									{
									}
									value = StringUtil.pad(val, "0", buf.getLength());
									break;
								}

								case iDataType.FLOAT_TYPE:
								case iDataType.DOUBLE_TYPE:
									if (value.indexOf('.') < 0 && value.length() < buf.getLength()) value += ".";
									value = StringUtil.pad(value, "0", buf.getLength());
									break;

								default:
									value = StringUtil.pad(value, " ", buf.getLength());
							}
							writer.write(value);
						}
					}
					else if (VARIABLE_LENGTH_TYPE == layoutType)
					{
						// Records are joined by the same delimiter used between their values, so
						// records 1,2 and 3,4 with a comma delimiter read 1,2,3,4.
						if (!isFirstWrite)
						{
							writer.write(delimiter);
						}

						for (int i = 0; i < lstColumnList.size(); i++)
						{
							BufferColumnDataType buf = (BufferColumnDataType)lstColumnList.get(i);

							if (i > 0)
							{
								writer.write(delimiter);
							}

							String value = buf.getValue();
							if (keyValueFlag)
							{
								writer.write(buf.getName());
								writer.write("=");
							}
							writer.write(value);
						}
					}
				}
				// Flushed after every record, so each record reaches the file before write()
				// returns.
				writer.flush();
			}
			else
			{
				if (outstream == null)
				{
					return;
				}

				if (FIXED_LENGTH_TYPE == layoutType)
				{
					for (int i = 0; i < lstColumnList.size(); i++)
					{
						BufferColumnDataType buf = (BufferColumnDataType)lstColumnList.get(i);
						String value = buf.getValue();
						if (buf.getLength() < value.length())
						{
							value = value.substring(0, buf.getLength());
						}

						switch (buf.getType())
						{
							case iDataType.LONG_TYPE:
							case iDataType.INTEGER_TYPE:
							case iDataType.SHORT_TYPE:
							{
								long val = 0;
								try
								{
									val = Long.parseLong(value);
								}
								catch (NumberFormatException e)
								{
								}
								value = StringUtil.pad(val, "0", buf.getLength());
								break;
							}

							case iDataType.FLOAT_TYPE:
							case iDataType.DOUBLE_TYPE:
								if (value.indexOf('.') < 0 && value.length() < buf.getLength()) value += ".";
								value = StringUtil.pad(value, "0", buf.getLength());
								break;

							default:
								value = StringUtil.pad(value, " ", buf.getLength());
						}
						// Writes exactly the column length in bytes of the padded value's
						// default-charset encoding.
						outstream.write(value.getBytes(), 0, buf.getLength());
					}
				}
				else if (VARIABLE_LENGTH_TYPE == layoutType)
				{
					// Binary variable-length records carry values only, with no name= prefixes,
					// and are joined by the delimiter like text records.
					if (!isFirstWrite)
					{
						outstream.write(delimiter.getBytes());
					}

					for (int i = 0; i < lstColumnList.size(); i++)
					{
						BufferColumnDataType buf = (BufferColumnDataType)lstColumnList.get(i);
						if (i > 0)
						{
							outstream.write(delimiter.getBytes());
						}

						String value = buf.getValue();
						outstream.write(value.getBytes());
					}
				}
				outstream.flush();
			}

		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}

		// Also reached after a caught exception, which is printed; the failed record is dropped,
		// not retried. The early returns on a missing stream skip this, leaving the columns in place.
		isFirstWrite = false;
		lstColumnList.clear();
	}

	public boolean isClosed()
	{
		return isWriteAll;
	}

	public void close()
	{
		try
		{
			// The flag is set before closing, so isClosed() reports true even if a close call
			// throws.
			isWriteAll = true;

			if (writer != null)
			{
				writer.close();
				writer = null;
			}

			if (outstream != null)
			{
				outstream.close();
				outstream = null;
			}
		}
		catch (Exception exception)
		{
		}
	}

	/**
	 * Creates the file when it does not exist, even when data is null or empty. It writes data
	 * only when the file exists or was created, and appendFlag false replaces the file's content.
	 */
	public static void writeAllString(String filePath, boolean appendFlag, String data)
	{
		File file = new File(filePath);
		boolean ready = false;
		if (file.Exists())
		{
			ready = true;
		}
		else
		{
			ready = file.Create();
		}

		if (data == null || data.length() <= 0)
		{
			return;
		}

		FileWriter writer = null;
		try
		{
			if (ready)
			{
				writer = new FileWriter(file.GetAbsolutePath(), appendFlag);
				writer.write(data);
				// The writer is cleared after a successful close, so the finally block closes it
				// only when the write threw.
				writer.close();
				writer = null;
			}
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
		finally
		{
			try
			{
				if (writer != null)
				{
					writer.close();
					writer = null;
				}
			}
			catch (Exception exception1)
			{
			}
		}
	}

	/**
	 * Same flow as writeAllString, but only null data is skipped, so an empty array still opens
	 * the file, which empties it when appendFlag is false.
	 */
	public static void writeAllStream(String filePath, boolean appendFlag, byte[] data)
	{
		File file = new File(filePath);
		boolean ready = false;
		if (file.Exists())
		{
			ready = true;
		}
		else
		{
			ready = file.Create();
		}

		if (data == null)
		{
			return;
		}

		FileOutputStream fos = null;
		try
		{
			if (ready)
			{
				fos = new FileOutputStream(file.GetAbsolutePath(), appendFlag);
				fos.write(data);
				fos.close();
				fos = null;
			}
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
		finally
		{
			try
			{
				if (fos != null)
				{
					fos.close();
					fos = null;
				}
			}
			catch (Exception exception1)
			{
			}
		}
	}

}
