package callaza.pdknative;

import java.util.Hashtable;

import callaza.jas.iCloseable;

/**
 * Reads records from in-memory raw data.
 * 
 * The data can be treated as TEXT or BINARY content and split into columns
 * either by fixed lengths or by delimiters (optionally as key=value pairs).
 */
public class ReadBuffer implements iCloseable {
	/**
	 *	Content type: TEXT File
	 */
	public static final int TEXT_FILE_TYPE = 550134;

	/**
	 *	Content type: BINARY File
	 */
	public static final int BINARY_FILE_TYPE = 550135;

	/**
	 *	Layout type: FIXED_LENGTH
	 */
	public static final int FIXED_LENGTH_TYPE = 1904553;

	/**
	 *	Layout type: VARIABLE_LENGTH
	 */
	public static final int VARIABLE_LENGTH_TYPE = 1904554;

	/**
	 *	Layout type: UNKNOWN
	 */
	public static final int UNKNOWN_LAYOUT_TYPE = 1904555;

	/**
	 *	No Trim applied to file data
	 */
	public static final int NO_TRIM = 50375769;

	/**
	 *	Left Trim applied to file data
	 */
	public static final int LEFT_TRIM = 50375770;

	/**
	 *	Right Trim applied to file data
	 */
	public static final int RIGHT_TRIM = 50375771;

	/**
	 *	Both Trim applied to file data
	 */
	public static final int BOTH_TRIM = 50375772;
	
	/**
	 * inputSource drives TEXT parsing and inputBytes drives BINARY parsing. The bytes use the
	 * platform default charset, so byte widths depend on it.
	 */
	private String	inputSource = null;
	private byte[]	inputBytes  = null;
	private int		contentType = BINARY_FILE_TYPE;
	private int		layoutType  = UNKNOWN_LAYOUT_TYPE;
	private String	loopDelimiter = null;
	private String	delimiter = null;
	private int		trimOption = NO_TRIM;
	private boolean	textByLine = false;
	private boolean	keyValueFlag = false;
	
	private Hashtable	htColumnList = new Hashtable();
	private java.util.ArrayList	lstColumnList = new java.util.ArrayList();
	
	/**
	 * Offset into inputSource or inputBytes. -1 means the text or bytes have been consumed up to
	 * the end.
	 */
	private int		currentPos = 0;
	private boolean	isBeforeFirst = true;
	private boolean	isReadAll = false;

	/**
	 * nextRow is a one-row look-ahead, and a null first cell means no row is buffered. Both arrays
	 * are sized at the first HasNext or Next, so columns registered later do not fit.
	 */
	private String[] currentRow = null;
	private String[] nextRow = null;
	/**
	 * Working text of the record being split. In BINARY variable mode, text left after the
	 * consumed fields stays here for the next call.
	 */
	private StringBuffer currentBuffer = new StringBuffer();
	
	/**
	 * Constructor for ReadBuffer
	 * @param rawData The raw data to read. If null, the buffer is treated as fully read.
	 */
	public ReadBuffer(String rawData) {
		if (rawData != null) {
			inputSource = rawData;
			inputBytes = rawData.getBytes();
		} else
			isReadAll = true;
	}
	
	/**
	 * Fills nextRow with the next record. Any exception is printed and swallowed, leaving a partly
	 * filled or empty row.
	 */
	private void readNext() {
		if (isReadAll) return;
		String line = null;
		
		isBeforeFirst = false;
		try {
			if (TEXT_FILE_TYPE == contentType) {
				if (inputSource == null) return;
				
				if (textByLine) {
					int pos;
					// With no newline left, the rest becomes the last line. An input ending in
					// '\n' therefore yields one more, empty line.
					if (currentPos >= 0) {
						pos = inputSource.indexOf('\n',currentPos);
						if (pos < 0) {
							line = inputSource.substring(currentPos);
							currentPos = -1;
						} else {
							line = inputSource.substring(currentPos,pos);
							currentPos = pos+1;
						}
					}
					if (line == null) {
						isReadAll = true;
						return;	
					}

					// Widths count bytes of the line, not chars. A short line cuts the column that
					// overruns it, and later columns get "". Example: widths 3,2 on "abcd" give
					// "abc","d".
					if (FIXED_LENGTH_TYPE == layoutType) {
						int startPos = 0;
						int length = -1;
						ColumnDataType column;
						byte[] byteLine = line.getBytes();
						
						for (int i=0;i<lstColumnList.size();i++) {
							column = (ColumnDataType) lstColumnList.get(i);
							length = column.getLength();
							if ((startPos + length) > byteLine.length)
								length = (byteLine.length - startPos);
							nextRow[i] = new String(byteLine,startPos,length);
							startPos += length;
						}
						return;
					} else if (VARIABLE_LENGTH_TYPE == layoutType) {
						// Fields are dealt to columns in order and extra fields are ignored.
						// Example: ',' with three columns on "a,,c" gives "a","","c".
						if (!keyValueFlag) {
							int startPos = 0;
							int endPos = -1;	
							for (int i=0;i<lstColumnList.size();i++) {
								endPos = line.indexOf(delimiter,startPos);
								if (endPos < 0) endPos = line.length();
								if (endPos < startPos) endPos = startPos;
								nextRow[i] = line.substring(startPos,endPos);
								startPos = endPos + delimiter.length();
							}
							return;
						} else {
							// Keys are matched against column names, not ids, and unknown keys are
							// ignored. A token without '=' sets "". Columns not named stay null;
							// if that is the first column, the row counts as not read.
							boolean continueFlag = true;
							int i, equalPos=-1;
							int startPos = 0;
							int endPos = -1;	
							ColumnDataType columnDataType;
							String tokenKey;
							String tokenValue;
							while ((line.length() > 0) && continueFlag) {
								endPos = line.indexOf(delimiter,startPos);
								if (endPos < 0) {
									endPos = line.length();
									continueFlag = false;
								}
								tokenValue = line.substring(startPos,endPos);

								equalPos = tokenValue.indexOf('=');
								tokenKey = (equalPos < 0) ? tokenValue
														  : tokenValue.substring(0,equalPos);

								for (i=0;i<lstColumnList.size();i++) {
									columnDataType = (ColumnDataType) lstColumnList.get(i);
									if (tokenKey.equals(columnDataType.getName())) {
										nextRow[i] = (equalPos < 0) ? ""
												  					: tokenValue.substring(equalPos+1);
										break;
									}
								}
								startPos = endPos + delimiter.length();
							}
						}
					}
				} else {
					// Without line splitting, the text is consumed as back-to-back records whose
					// widths count chars. Once input runs out, remaining columns get "" and
					// reading stops; at end of input no record is read.
					if (FIXED_LENGTH_TYPE == layoutType) {
						String columnData = null;
						int len = -1;
						ColumnDataType column = null;
						
						for (int i=0;i<lstColumnList.size();i++) {
							column = (ColumnDataType) lstColumnList.get(i);
							columnData = null;
							len = -1;
							if (!isReadAll && (currentPos < inputSource.length())) {
								if (column.getLength() > (inputSource.length()-currentPos)) {
									columnData = inputSource.substring(currentPos);
									len = (inputSource.length() - currentPos);
									currentPos = inputSource.length();
								} else {
									columnData = inputSource.substring(currentPos,currentPos+column.getLength());
									len = column.getLength();
									currentPos += column.getLength();
								}
							}
							if (len < 0) isReadAll = true;
							nextRow[i] = len < 0 ? ((i == 0) ? null : "") : columnData;
						}
						return;
					} else if (VARIABLE_LENGTH_TYPE == layoutType) {
						int i, pos=-1;
						int columnPos = 0;
						currentBuffer.delete(0,currentBuffer.length());
						// loopDelimiter separates records. Without it the whole input is a single
						// record.
						if (loopDelimiter != null) {
							int loopDelimiterPos = inputSource.indexOf(loopDelimiter,currentPos);
							if (loopDelimiterPos < 0) {
								currentBuffer.append(inputSource.substring(currentPos));
								currentPos = -1;
								isReadAll = true;
							} else {
								currentBuffer.append(inputSource.substring(currentPos,loopDelimiterPos));
								currentPos = loopDelimiterPos + loopDelimiter.length();
							}
						} else {
							currentBuffer.append(inputSource);
							currentPos = -1;
							isReadAll = true;
						}
						if (keyValueFlag) {
							ColumnDataType columnDataType;
							String tokenKey;
							String tokenValue;
							int equalPos;
							while (columnPos < lstColumnList.size()) {
								// With no field delimiter, the whole record is one token.
								if ((delimiter == null) || (delimiter.length() == 0)) {
										tokenValue = currentBuffer.toString();
										columnPos = lstColumnList.size();
								} else {
									pos = currentBuffer.indexOf(delimiter);	
									if (pos < 0) {
										pos = currentBuffer.length();
										columnPos = lstColumnList.size();
									}
									tokenValue = currentBuffer
										.substring(0,pos);
								}

								equalPos = tokenValue.indexOf('=');
								tokenKey = (equalPos < 0) ? tokenValue
														  : tokenValue.substring(0,equalPos);

								for (i=0;i<lstColumnList.size();i++) {
									columnDataType = (ColumnDataType) lstColumnList.get(i);
									if (tokenKey.equals(columnDataType.getName())) {
										nextRow[i] = (equalPos < 0) ? ""
												  					: tokenValue.substring(equalPos+1);
										break;
									}
								}
								// Removes the token and its delimiter. Math.min covers the last
								// token, which has no delimiter after it.
								currentBuffer.delete(0,Math.min(currentBuffer.length(),pos+delimiter.length()));
								// At most one token is taken per column, so extra tokens in the
								// record are dropped.
								columnPos++;
							}
							
							return;
						}
						while (columnPos < lstColumnList.size()) {
							if ((delimiter == null) || (delimiter.length() == 0)) {
								// With no field delimiter, only the first column is filled, with
								// the whole record.
								nextRow[0] = currentBuffer.toString();
								return;
							}
							// Saved because columnPos jumps to the column count on the last token.
							int columnIndex = columnPos;
							pos = currentBuffer.indexOf(delimiter);	
							if (pos < 0) {
									pos = currentBuffer.length();
									columnPos = lstColumnList.size();
							}
							nextRow[columnIndex] = currentBuffer
								.substring(0,pos);
							currentBuffer.delete(0,Math.min(currentBuffer.length(),pos+delimiter.length()));
							columnPos++;
						}
						return;
					}
				}
			} else {
				if (FIXED_LENGTH_TYPE == layoutType) {
					// One scratch array is reused for every column and grown when a column needs
					// more room.
					byte[] columnData = new byte[4096];
					int len=-1;
					ColumnDataType column = null;
					for (int i=0;i<lstColumnList.size();i++) {
						column = (ColumnDataType) lstColumnList.get(i);
						len = -1;
						if (!isReadAll && (currentPos < inputBytes.length)) {
							if (column.getLength() > (inputBytes.length-currentPos)) {
								len = (inputBytes.length - currentPos);
								if (len > columnData.length) columnData = new byte[len];
								System.arraycopy(inputBytes,currentPos,columnData,0,len);
								currentPos = inputBytes.length;
							} else {
								len = column.getLength();
								if (len > columnData.length) columnData = new byte[len];
								System.arraycopy(inputBytes,currentPos,columnData,0,len);
								currentPos += len;
							}
						}
						if (len < 0) isReadAll = true;
						nextRow[i] = len < 0 ? ((i == 0) ? null : "") : new String(columnData,0,len);
					}
					return;
				} else if (VARIABLE_LENGTH_TYPE == layoutType) {
					// loopDelimiter is not used here. The remaining input is decoded in one piece,
					// and each record takes as many
					// fields as there are columns. Example: "|" with two columns on "a|b|c|d"
					// gives rows (a,b) then (c,d).
					int pos=-1;
					int columnPos = 0;
					int len=-1;
					int remain = -1;
					while (true) {
						remain = (currentPos < 0) ? -1 : (inputBytes.length - currentPos);
						if (remain <= 0) {
							currentPos = -1;
							isReadAll = (currentBuffer.length() == 0);
							if (isReadAll) return;
						} else {
							len = remain;
							currentBuffer.append(new String(inputBytes,currentPos,len));
							currentPos += len;
							
							if (currentBuffer.indexOf(delimiter) < 0)
								continue;
						}
						while (columnPos < lstColumnList.size()) {
							pos = currentBuffer.indexOf(delimiter);
							if (pos < 0) {
								pos = currentBuffer.length();
							}
							nextRow[columnPos] = currentBuffer
								.substring(0,pos);
							columnPos++;
							currentBuffer.delete(0,Math.min(currentBuffer.length(),pos+delimiter.length()));
						}
						return;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads ahead only when nothing is buffered, so repeated calls do not advance. Returns false
	 * when no column is registered.
	 */
	public boolean HasNext() {
		boolean bRet = false;
		
		if (nextRow == null)
			nextRow = new String[lstColumnList.size()];
			
		if (currentRow == null)
			currentRow = new String[lstColumnList.size()];

		if (htColumnList.size() > 0) {
			if ((nextRow == null) || (nextRow[0] == null))
				readNext();
				
			if (nextRow[0] != null)
				bRet = true;
		}
			
		return bRet;
	}

	/**
	 * Reads the next record in the input.
	 * 
	 *
	 * @return true if a record was read; false otherwise.
	 */
	public boolean Next() {
		boolean bRet = false;

		if (nextRow == null)
			nextRow = new String[lstColumnList.size()];
			
		if (currentRow == null)
			currentRow = new String[lstColumnList.size()];
			
		if (htColumnList.size() > 0) {
			if (nextRow[0] == null) readNext();
			if (nextRow[0] != null) {
				bRet = true;
				for (int i=0;i<currentRow.length;i++) {
					currentRow[i] = nextRow[i];
					nextRow[i] = null;
				}
			}
		}
			
		return bRet;
	}
	
	/**
	 * Position follows registration order and indexes the row arrays. A repeated id points lookups
	 * at the newest column, but the list keeps both.
	 */
	public void registerColumn(String id, String name, int dataType, int length) {
		ColumnDataType columnDataType = new ColumnDataType(id,name,dataType,length);
		columnDataType.setPosition(lstColumnList.size());
		htColumnList.put(id,columnDataType);
		lstColumnList.add(columnDataType);
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public void setDataLayoutType(int layoutType) {
		this.layoutType = layoutType;
	}

	public void setLoopDelimiter(String delimiter) {
		loopDelimiter = delimiter;
	}

	public void setDelimiter(String delimiter) {
		this.delimiter = delimiter;
	}

	/**
	 * Applied when a value is read, not to stored data.
	 */
	public void setTrimOption(int trimOption) {
		this.trimOption = trimOption;
	}

	public void setTextByLine(boolean bFlag) {
		textByLine = bFlag;
	}

	public void setKeyValueFlag(boolean bFlag) {
		keyValueFlag = bFlag;
	}
	/**
	 * Utility method to get the value of the column.
	 * 
	 * @param id Column ID 
	 * @return the value for the column. Returns an empty string if there is no such column or value.
	 */
	private String getColumnValue(String id) {
		String ret = null;

		// Any read, including the look-ahead in HasNext, clears isBeforeFirst. After HasNext the
		// caller must still call Next.
		if (isBeforeFirst)
			Next();
			
		ColumnDataType columnDataType = (ColumnDataType) htColumnList.get(id);
		if (columnDataType != null) {
			int pos = columnDataType.getPosition();
			if ((pos >= 0) && (pos < currentRow.length)) {
				ret = currentRow[pos];
				if (ret != null)
					switch (trimOption) {
						case LEFT_TRIM : {
								// Only ' ' is removed here, whereas BOTH_TRIM uses trim(), which
								// strips every char up to ' '.
								int charPos = 0;
								while ((charPos < ret.length()) && (ret.charAt(charPos) == ' '))
									charPos++;
								if (charPos > 0)
									ret = ret.substring(charPos);
							}
							break;
						case RIGHT_TRIM : {
								int charPos = ret.length()-1;
								while ((charPos >= 0) && (ret.charAt(charPos) == ' '))
									charPos--;
								if (charPos+1 < ret.length())
									ret = ret.substring(0,charPos+1);
							}
							break;
						case BOTH_TRIM :
							ret = ret.trim();
							break;
					}
			}
		}
		
		
		// An unknown id or an unset column gives "".
		return ret != null ? ret : "";
	}
	
	/**
	 * Returns the value of the column as boolean.
	 * 
	 * @param id Column ID
	 * 
	 * @return value of the column
	 */
	public boolean getColumnValueBoolean(String id) {
		// Only "true", in any case, gives true.
		return Boolean.valueOf(getColumnValue(id)).booleanValue();
	}
	
	/**
	 * Returns the value of the column as string.
	 * 
	 * @param id Column ID
	 * 
	 * @return value of the column
	 */
	public String getColumnValueString(String id) {
		return getColumnValue(id);
	}
	
	/**
	 * Returns the value of the column as integer.
	 * 
	 * @param id Column ID
	 * 
	 * @return value of the column
	 */
	public int getColumnValueInteger(String id) {
		// Empty or unparsable text gives Integer.MIN_VALUE.
		int ret = Integer.MIN_VALUE;

		try {
			ret = Integer.parseInt(getColumnValue(id));
		} catch (Exception e) {
			// do nothing
		}
		return ret;
	}
	
	/**
	 * Returns the value of the column as long.
	 * 
	 * @param id Column ID
	 * 
	 * @return value of the column
	 */
	public long getColumnValueLong(String id) {
		long ret = Long.MIN_VALUE;
		
		try {
			ret = Long.parseLong(getColumnValue(id));
		} catch (Exception e) {
		}
		return ret;
	}

	public float getColumnValueFloat(String id) {
		// Float.MIN_VALUE is the smallest positive float (1.4E-45), not a negative number.
		float ret = Float.MIN_VALUE;
		
		try {
			ret = Float.parseFloat(getColumnValue(id));
		} catch (Exception e) {
		}
		return ret;
	}
	
	public double getColumnValueDouble(String id) {
		double ret = Double.MIN_VALUE;
		
		try {
			ret = Double.parseDouble(getColumnValue(id));
		} catch (Exception e) {
		}
		return ret;
	}

	/**
	 * Also true once the end of input is reached, while a look-ahead row may still be waiting.
	 */
	public boolean isClosed() {
		return isReadAll;
	}

	/**
	 * Only stops further reads. A buffered row can still be taken by Next.
	 */
	public void close() {
		try {
			isReadAll = true;
		} catch (Exception e) {
		}
	}
}
