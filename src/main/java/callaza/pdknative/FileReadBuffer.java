/*
 * Reads a file as a sequence of records whose fields are registered columns, either as text or as
 * raw bytes, split by fixed widths or by a delimiter. Callers configure it with the setters and
 * registerColumn, then loop on HasNext/Next and read fields of the current record through the
 * getColumnValue methods. The first of those calls opens the file once and sizes the two row
 * arrays; readNext fills nextRow one record ahead, and Next shifts it into currentRow. A null
 * first field in nextRow marks "no record buffered", and isReadAll marks end of input.
 */
package callaza.pdknative;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.util.Hashtable;

import callaza.jas.iCloseable;

public class FileReadBuffer implements iCloseable
{
	/**
	 * Content, layout and trim constants are distinct codes, compared only by equality against the
	 * matching fields.
	 */
	public static final int TEXT_FILE_TYPE = 550134;
	public static final int BINARY_FILE_TYPE = 550135;

	public static final int FIXED_LENGTH_TYPE = 1904553;
	public static final int VARIABLE_LENGTH_TYPE = 1904554;
	public static final int UNKNOWN_LAYOUT_TYPE = 1904555;

	public static final int NO_TRIM = 50375769;
	public static final int LEFT_TRIM = 50375770;
	public static final int RIGHT_TRIM = 50375771;
	public static final int BOTH_TRIM = 50375772;
		
	private File file = null;
	/**
	 * By default content is binary and layout unknown, and under that layout readNext fills no
	 * fields, so setDataLayoutType must be called for any record to appear.
	 */
	private int contentType = BINARY_FILE_TYPE;
	private int layoutType = UNKNOWN_LAYOUT_TYPE;
	private String delimiter = null;
	private int trimOption = NO_TRIM;
	private boolean textByLine = false;
	private boolean keyValueFlag = false;

	/**
	 * Columns are looked up by id in the table and ordered by position in the list; a repeated id
	 * replaces the table entry but leaves both entries in the list.
	 */
	private Hashtable htColumnList = new Hashtable();
	private java.util.ArrayList lstColumnList = new java.util.ArrayList();
	
	private boolean isInitialized = false;
	/**
	 * isBeforeFirst lets the first getColumnValue call advance to the first record without an
	 * explicit Next.
	 */
	private boolean isBeforeFirst = true;
	private boolean isReadAll = false;

	private FileInputStream instream = null;
	private InputStreamReader streamReader = null;
	private BufferedReader reader = null;
	
	private String[]
		currentRow = null,
		nextRow = null;
	
	/**
	 * Holds text read past the end of the current record in the stream-based variable layouts; it
	 * carries over to the next readNext call.
	 */
	private StringBuffer currentBuffer = new StringBuffer();
		
	public FileReadBuffer(File file)
	{
		this.file = file;
	}	
	
	public FileReadBuffer(String filePath)
	{
		this( new File(filePath) );
	}

	/**
	 * Open failures are printed and leave reader and instream null. readNext then returns
	 * without reading, so HasNext reports false.
	 */
	private void initialize()
	{
		if( isInitialized )
		{
			return;
		}
	
		try
		{
			if( null == file )
			{
				System.out.println("File is not assigned.");
			}
			else if( !file.Exists() )
			{
				System.out.println("File does not exists. file name : " + file.GetAbsolutePath());
			}
			else if( TEXT_FILE_TYPE == contentType )
			{
				// The content type is fixed at open time: text uses a FileReader and anything else
				// a FileInputStream, so setContentType must come before the first read.
				reader = new BufferedReader( new FileReader(file.GetAbsolutePath()) );
			}
			else
			{
				instream = new FileInputStream(file.GetAbsolutePath());
			}
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
		
		// The arrays are sized only once, here, so every registerColumn call must come before the
		// first HasNext, Next or column read; with no columns the arrays stay null.
		if( lstColumnList.size() > 0 )
		{
			currentRow = new String[lstColumnList.size()];
			nextRow = new String[lstColumnList.size()];
		}
		
		isInitialized = true;
	}
	
	/**
	 * read a line(record) and set to nextRow
	 */
	private void readNext()
	{
		// Once input is exhausted and no carried-over text remains, readNext returns at once and
		// nextRow stays empty.
		if( isReadAll && currentBuffer.length() == 0 )
		{
			return;
		}
		
		isBeforeFirst = false;

		try
		{
			if( TEXT_FILE_TYPE == contentType )
			{
				if( null == reader )
				{
					return;
				}

				if( textByLine )
				{
					String line = reader.readLine();
	
					if( null == line )
					{
						isReadAll = true;
						return;
					}
	
					if( FIXED_LENGTH_TYPE == layoutType )
					{
						int startPos = 0;
						int length = -1;
						ColumnDataType column;
						// Widths count bytes of the line in the platform's default encoding; e.g.
						// widths 3 and 4 on "abcdef" give "abc" and "def", with the last column
						// shortened to what is left.
						byte[] byteLine = line.getBytes();

						for( int i = 0; i < lstColumnList.size(); i++ )
						{
							column = (ColumnDataType) lstColumnList.get(i);
							length = column.getLength();
								
							if( startPos + length > byteLine.length )
							{
								length = byteLine.length - startPos;
							}

							nextRow[i] = new String(byteLine, startPos, length);
							startPos += length;
						}							
					}
					else if( VARIABLE_LENGTH_TYPE == layoutType )
					{
						if( keyValueFlag )
						{
							boolean continueFlag = true;
							ColumnDataType columnDataType = null;
							int equalPos = -1;
							int startPos = 0;
							int endPos = -1;
							
							// Each delimiter-separated token is key=value. The key is matched
							// against column names, not ids; a token without '=' gives "";
							// unmatched keys are dropped. E.g. "b=2;a=1" with columns a and b
							// fills a with "1" and b with "2".
							while( line.length() > 0 && continueFlag )
							{
								endPos = line.indexOf(delimiter, startPos);
								
								if( endPos < 0 )
								{
									endPos = line.length();
									continueFlag = false;
								}

								String tokenKey,
											 tokenValue = line.substring(startPos, endPos);
								equalPos = tokenValue.indexOf('=');
								tokenKey = (equalPos < 0) ? tokenValue : tokenValue.substring(0, equalPos);
								
								for( int i = 0; i < lstColumnList.size(); i++ )
								{
									columnDataType = (ColumnDataType) lstColumnList.get(i);
									
									if( tokenKey.equals(columnDataType.getName()) )
									{
										nextRow[i] = (equalPos < 0) ? "" : tokenValue.substring(equalPos + 1);
										break;
									}
								}

								startPos = endPos + delimiter.length();
							}
						}
						else
						{
							int startPos = 0;
							int endPos = -1;
							
							// Fields are taken in column order; e.g. "x,y,z" with delimiter ","
							// and three columns gives x, y and z, and the last column runs to the
							// end of the line.
							for( int i = 0; i < lstColumnList.size(); i++ )
							{
								endPos = line.indexOf(delimiter, startPos);
								
								if( endPos < 0 )
								{
									endPos = line.length();
								}

								if( endPos < startPos )
								{
									endPos = startPos;
								}

								nextRow[i] = line.substring(startPos, endPos);
								startPos = endPos + delimiter.length();
							}
						}
					}
					else
					{
					}
				}
				else
				{
					// A record is the column widths read back to back, ignoring line breaks.
					// Reader.read may return fewer chars than asked. After end of input, the
					// remaining columns get ""; at end of input no record is read.
					if( FIXED_LENGTH_TYPE == layoutType )
					{
						ColumnDataType column;
						int len;
						char[] cbuf = new char[1024];
														
						for( int i = 0; i < lstColumnList.size(); i++ )
						{
							column = (ColumnDataType) lstColumnList.get(i);

							if( cbuf.length < column.getLength() )
							{
								cbuf = new char[(column.getLength() + 1024)];
							}
							
							len = (isReadAll) ? -1 : reader.read(cbuf, 0, column.getLength());

							if( len < 0 )
							{
								isReadAll = true;
							}

							nextRow[i] = (len < 0) ? ((i == 0) ? null : "") : new String(cbuf, 0, len);
						}				
					}
					else if( VARIABLE_LENGTH_TYPE == layoutType )
					{
						int len = -1;
						int pos = -1;
						char[] cbuf = new char[400 * 1024];
						int columnPos = 0;
						String tokenKey;
						String tokenValue;
						int equalPos;
						ColumnDataType columnDataType;
						
						// keep reading until every column of the record is filled
						while( columnPos < lstColumnList.size() )
						{
							do
							{
								// Chunks are appended until the buffered text holds at least one
								// delimiter, so a record may span several reads and one read may
								// bring several records.
								len = reader.read(cbuf);

								if( len < 0 )
								{
									isReadAll = true;
									break;
								}
								
								currentBuffer.append(cbuf, 0, len);
							}
							while( currentBuffer.indexOf(delimiter) < 0 );

							// the input ended on a record's last delimiter: no record is left
							if( isReadAll && columnPos == 0 && currentBuffer.length() == 0 ) return;

							if( keyValueFlag )
							{
								// In key-value mode columnPos counts tokens consumed, not the
								// column filled; each token still lands in the slot whose name
								// matches its key.
								for( ; columnPos < lstColumnList.size(); columnPos++ )
								{
									pos = currentBuffer.indexOf(delimiter);

									// Text with no delimiter is taken as a field only at end of
									// input. Otherwise the loop stops, the outer while reads more,
									// and filling resumes at columnPos.
									if( pos < 0 )
									{
										if( isReadAll )
										{
											pos = currentBuffer.length();
										}
										else
										{
											break;
										}
									}

									tokenValue = currentBuffer.substring(0, pos);
									equalPos = tokenValue.indexOf('=');
									tokenKey = (equalPos < 0) ? tokenValue : tokenValue.substring(0, equalPos);
									
									for( int i = 0; i < lstColumnList.size(); i++ )
									{
										columnDataType = (ColumnDataType) lstColumnList.get(i);
										
										if( tokenKey.equals(columnDataType.getName()) )
										{
											nextRow[i] = (equalPos < 0) ? "" : tokenValue.substring(equalPos + 1);
											break;
										}
									}
									
									// Removes the field and its delimiter; the delete is clamped
									// to the buffer length for the final field at end of input.
									currentBuffer.delete(0, Math.min(currentBuffer.length(), (pos + delimiter.length())));
								}
							}
							else
							{
								for( ; columnPos < lstColumnList.size(); columnPos++ )
								{
									pos = currentBuffer.indexOf(delimiter);

									if( pos < 0 )
									{
										if( isReadAll )
										{
											pos = currentBuffer.length();
										}
										else
										{
											break;
										}
									}

									// E.g. with delimiter "|", two columns and buffer "a|b|c|d|",
									// this call yields a and b and leaves "c|d|" for the next
									// record.
									nextRow[columnPos] = currentBuffer.substring(0, pos);
									currentBuffer.delete(0, Math.min(currentBuffer.length(), (pos + delimiter.length())));
								}
							}
						}
					}
					else
					{
					}
				}
			}
			else
			{
				if( instream == null )
				{
					return;
				}
								
				if( FIXED_LENGTH_TYPE == layoutType )
				{
					ColumnDataType column;
					int len;
					byte[] buf = new byte[1024];
					
					for( int i = 0; i < lstColumnList.size(); i++ )
					{
						column = (ColumnDataType) lstColumnList.get(i);

						if( buf.length < column.getLength() )
						{
							buf = new byte[(column.getLength() + 1024)];
						}

						// Widths count bytes, and each field's bytes are decoded with the default
						// charset; a short read yields a shorter field.
						len = (isReadAll) ? -1 : instream.read(buf, 0, column.getLength());

						if( len < 0 )
						{
							isReadAll = true;
						}

						nextRow[i] = (len < 0) ? ((i == 0) ? null : "") : new String(buf, 0, len);
					}				
				}
				else if( VARIABLE_LENGTH_TYPE == layoutType )
				{
					int len = -1;
					int pos = -1;
					char[] buf = new char[400 * 1024];
					int columnPos = 0;

					if( streamReader == null )
					{
						// The byte stream is wrapped once and reused across calls, so bytes the
						// reader has already buffered are not lost between records.
						streamReader = new InputStreamReader(instream);
					}

					while( true )
					{
						len = streamReader.read(buf);

						if( len < 0 )
						{
							isReadAll = true;
							// the input ended on a record's last delimiter: no record is left
							if( currentBuffer.length() == 0 ) return;
						}
						else
						{
							currentBuffer.append(buf, 0, len);

							if( currentBuffer.indexOf(delimiter) < 0 )
							{
								continue;
							}
						}
						
						// Splits fields off the front of the buffer as in the text variable
						// layout; at end of input a missing delimiter makes the rest one field,
						// and later columns get "".
						for( ; columnPos < lstColumnList.size(); columnPos++ )
						{
							pos = currentBuffer.indexOf(delimiter);

							if( pos < 0 )
							{
								if( !isReadAll )
								{
									break;
								}

								pos = currentBuffer.length();
							}

							nextRow[columnPos] = currentBuffer.substring(0, pos);
							currentBuffer.delete(0, Math.min(currentBuffer.length(), (pos + delimiter.length())));
						}

						if( columnPos >= lstColumnList.size() )
						{
							return;
						}
					}
				}
				else
				{
				}
			}
		}
		catch( Exception e )
		{
			e.printStackTrace();
			// On any read error the buffered row is cleared, so HasNext and Next report no record.
			java.util.Arrays.fill(nextRow, null);
		}
	}
	
	/**
	 * Reads the next line(record) into nextRow unless it has already been read
	 */
	public boolean HasNext()
	{
		boolean bRet = false;
		
		initialize();
		
		// With no registered columns nothing is read and the result is false.
		if( htColumnList.size() > 0 )
		{
			// A non-null first field means a record is already buffered, so repeated HasNext calls
			// do not skip records.
			if( null == nextRow[0] )
			{
				readNext();
			}

			if( nextRow[0] != null )
			{
				bRet = true;
			}
		}
		
		return bRet;
	}
	
	/**
	 * This method is just to read a line(record) and set to currentRow, nextRow
	 */
	public boolean Next()
	{
		boolean bRet = false;
		
		initialize();

		if( htColumnList.size() > 0 )
		{
			if( null == nextRow[0] )
			{
				readNext();
			}

			if( nextRow[0] != null )
			{
				bRet = true;

				// Moves the buffered record into currentRow and clears nextRow so the next call
				// reads a fresh record.
				for( int i = 0; i < currentRow.length; i++ )
				{
					currentRow[i] = nextRow[i];
					nextRow[i] = null;
				}
			}
		}
		
		return bRet;
	}
	
	/**
	 * The position is the column's index in registration order, which is also its slot in the row
	 * arrays.
	 */
	public void registerColumn(String id, String name, int dataType, int length)
	{
		ColumnDataType columnDataType = new ColumnDataType(id, name, dataType, length);
		columnDataType.setPosition(lstColumnList.size());
		htColumnList.put(id, columnDataType);
		lstColumnList.add(columnDataType);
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
	
	public void setTrimOption(int trimOption)
	{
		this.trimOption = trimOption;
	}
	
	public void setTextByLine(boolean bFlag)
	{
		textByLine = bFlag;
	}
	
	public void setKeyValueFlag(boolean bFlag)
	{
		this.keyValueFlag = bFlag;
	}
	
	private String getColumnValue(String id)
	{
		String ret = null;
		
		if( !isInitialized )
		{
			initialize();
		}

		if( isBeforeFirst )
		{
			Next();
		}

		ColumnDataType columnDataType = (ColumnDataType) htColumnList.get(id);
		
		if( columnDataType != null )
		{
			int pos = columnDataType.getPosition();
			
			if( pos >= 0 && pos < lstColumnList.size() )
			{
				// An unfilled field or a failed read gives null here, which the method returns as
				// ""; an unknown id also gives "".
				ret = currentRow[pos];
				
				if( ret != null )
				{
					switch( trimOption )
					{
					// Only ' ' characters are stripped here; e.g. "  ab " becomes "ab ".
					case LEFT_TRIM:
						{
							int charPos = 0;

							for( ; charPos < ret.length(); charPos++ )
							{
								if( ret.charAt(charPos) != ' ' )
								{
									break;
								}
							}

							if( charPos > 0 )
							{
								ret = ret.substring(charPos);
							}
						}
						break;
					// Strips trailing ' ' only; "  ab " becomes "  ab", and an all-space value
					// becomes "".
					case RIGHT_TRIM:
						{
							int chPos = ret.length() - 1;

							for( ; chPos >= 0; chPos-- )
							{
								if( ret.charAt(chPos) != ' ' )
								{
									break;
								}
							}

							if( chPos + 1 < ret.length() )
							{
								ret = ret.substring(0, chPos + 1);
							}
						}
						break;
					case BOTH_TRIM:
						// String.trim removes every character up to U+0020 at both ends, tabs and
						// control characters included.
						ret = ret.trim();
						break;
					}
				}
			}
		}

		return ( (ret != null) ? ret : "" );
	}

	public boolean getColumnValueBoolean(String id)
	{
		return Boolean.valueOf(getColumnValue(id)).booleanValue();
	}
	
	public String getColumnValueString(String id)
	{
		return getColumnValue(id);
	}

	public int getColumnValueInteger(String id)
	{
		// Integer.MIN_VALUE is returned for an empty, missing or non-numeric field.
		int ret = Integer.MIN_VALUE;
		
		try
		{
			ret = Integer.parseInt(getColumnValue(id));
		}
		catch( Exception e )
		{}
		
		return ret;
	}

	public long getColumnValueLong(String id)
	{
		long ret = Long.MIN_VALUE;
		
		try
		{
			ret = Long.parseLong(getColumnValue(id));
		}
		catch( Exception e )
		{}
		
		return ret;
	}

	public float getColumnValueFloat(String id)
	{
		// Float.MIN_VALUE is the smallest positive float, so a failed parse returns a tiny
		// positive number, not a negative one.
		float ret = Float.MIN_VALUE;
		
		try
		{
			ret = Float.parseFloat(getColumnValue(id));
		}
		catch( Exception e )
		{}
		
		return ret;
	}
	
	public double getColumnValueDouble(String id)
	{
		double ret = Double.MIN_VALUE;
		
		try
		{
			ret = Double.parseDouble(getColumnValue(id));
		}
		catch( Exception e )
		{}

		return ret;
	}

	/**
	 * Returns the whole file as text in the default encoding; the result is "" if the file is
	 * absent, and only what was read so far if reading fails.
	 */
	public static String readAllString(String filePath)
	{
		File file = new File(filePath);
		BufferedReader reader = null;
		StringBuffer retBuf = new StringBuffer();

		if( file.Exists() )
		{
			try
			{
				reader = new BufferedReader( new FileReader(file.GetAbsolutePath()) );
				char[] cbuf = new char[400 * 1024];
				int len = -1;
				
				while( (len = reader.read(cbuf)) > 0 )
				{
					retBuf.append(cbuf, 0, len);
				}
				
				reader.close();
				reader = null;
			}
			catch( Exception e )
			{
				e.printStackTrace();
			}
			finally
			{
				try
				{
					if( reader != null )
					{
						reader.close();
						reader = null;
					}
				}
				catch( Exception e )
				{}
			}
		}
		
		return retBuf.toString();
	}

	/**
	 * Returns null when the file is absent; otherwise an array sized from the file length is
	 * filled by a single read call.
	 */
	public static byte[] readAllStream(String filePath)
	{
		File file = new File(filePath);
		FileInputStream fis = null;
		byte[] retBuf = null;
		
		if( file.Exists() )
		{
			try
			{
				fis = new FileInputStream(file.GetAbsolutePath());
				retBuf = new byte[(int) file.GetSize()];
				fis.read(retBuf);
				fis.close();
				fis = null;
			}
			catch( Exception e )
			{
				e.printStackTrace();
			}
			finally
			{
				try
				{
					if( fis != null )
					{
						fis.close();
						fis = null;
					}
				}
				catch( Exception e )
				{}
			}
		}
		
		return retBuf;
	}
	
	/**
	 * True after end of input has been reached or close was called.
	 */
	public boolean isClosed()
	{
		return isReadAll;
	}
	
	public void close()
	{
		try
		{
			// With reader and instream set to null, later reads return no record.
			isReadAll = true;
		
			if( reader != null )
			{
				reader.close();
				reader = null;
			}
			
			if( instream != null )
			{
				instream.close();
				instream = null;
			}
		}
		catch( Exception e )
		{}
	}
}

/* end of FileReadBuffer.java */
