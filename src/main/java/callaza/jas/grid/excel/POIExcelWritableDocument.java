/*
 * Builds an Excel workbook from the grid's header and cell values, saves it to the document's
 * file, and hands the saved bytes back as a stream, a byte copy or a length. The constructors pick
 * the old or new format from the file name. Nothing is saved until the first call to out, close,
 * getInputStream or getByteLength. The shared isWritten flag becomes true only after a save
 * succeeds, so later calls reuse the file, while a failed save is tried again on the next call.
 */
package callaza.jas.grid.excel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import callaza.jas.JasRuntimeProperties;
import callaza.jas.grid.iCell;
import callaza.jas.grid.iColumn;
import callaza.jas.grid.iHeader;
import callaza.jas.grid.iHeaderCell;
import callaza.jas.type.iType;
import callaza.lib.KNSFile;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class POIExcelWritableDocument extends ExcelDocument {
	private JasRuntimeProperties runtimeProperties = null;
	/**
	 * Made by initialize(); write() builds its own workbook and sheet, so only the chosen format
	 * carries over from this object.
	 */
	private Workbook excelFile = null;
	private Sheet sheet = null;
	// 10723510 = xls, 10723520 = xlsx
	private int versionType = POIExcelDocument.XSSF;
	/**
	 * Set only after the workbook has been saved to disk without error, so the file is built at
	 * most once.
	 */
	private boolean isWritten = false;
	
	public POIExcelWritableDocument(JasRuntimeProperties runtimeProp, String filename) {
		super(runtimeProp, new File(filename));
		runtimeProperties = runtimeProp;
		initialize();
	}
	
	public POIExcelWritableDocument(JasRuntimeProperties runtimeProp, File file) {
		super(runtimeProp, file);
		runtimeProperties = runtimeProp;
		initialize();
	}
	
	/**
	 * Uses HSSF for names ending in ".xls" in any letter case, otherwise XSSF, in a new workbook
	 * (the file is written later); errors are only logged.
	 */
	private void initialize() {
		try {
			File file = this.getFile();
			String fileName = this.getFile().getName();
			
			if(fileName.toLowerCase().endsWith(".xls")) {
				excelFile = new HSSFWorkbook();
				versionType = POIExcelDocument.HSSF;
			}else {
				excelFile = new XSSFWorkbook();
				versionType = POIExcelDocument.XSSF;
			}
			sheet = excelFile.createSheet();
		} catch (Exception e) {
			runtimeProperties.getLogger().error(e);
		}
	}
	
	/**
	 * Saves the file first if needed, then copies it to os in one buffer sized to the file length.
	 * A null stream does nothing. Errors are logged and then thrown again as a RuntimeException.
	 */
	public void out(OutputStream os) {
		if(os == null) 
			return;
		
		InputStream is = null;	
		
		try {
			if(isWritten == false) {
				this.write();	
			}
			is = new FileInputStream(this.getFile());

			// length is a long, so you'll have to manage that
			byte[] buf = new byte[(int)this.getFile().length()];
			int length = is.read(buf);
			
			os.write(buf,0, length);
			os.flush();
		} catch (Exception e) {
			runtimeProperties.getLogger().error(e);
			throw new RuntimeException(e);
		} finally {
			if(is != null) {
				try {
					is.close();
				} catch (Exception e) {}
			}
		}
		
	}
	
	/**
	 * Builds a fresh workbook with one sheet named "Sheet": row 0 holds the bold, centred header
	 * titles, and grid row r goes to sheet row r + 1. Any exception is only logged and leaves
	 * isWritten false.
	 */
	private void write() {
		OutputStream os = null;
		Row row = null;
		Cell cell = null;
		CellStyle headerStyle = null;
		CellStyle rowStyle = null;					
		iHeader header = null;
		iHeaderCell headerCell = null;
		iColumn columnInfo = null;
		iCell iCellValue = null;
		Workbook workbook = null;
		
		try {
			//
			// Write to File.
			//
			File file = this.getFile();
			// Makes the parent directory first, so the FileOutputStream below can open a file in a
			// folder that does not exist yet.
			KNSFile.createDir(file.getParent());
			
			// The format follows versionType, which initialize() set from the file name.
			if(POIExcelDocument.HSSF == versionType) {
				workbook = new HSSFWorkbook();;
			}else {
				workbook = new XSSFWorkbook();
			}
			
			// Define sheet Name
			Sheet sheet1 = workbook.createSheet("Sheet");
			Font headerFont = workbook.createFont();
			headerFont.setBoldweight(Font.BOLDWEIGHT_BOLD);
			
			// Define header Cell
			headerStyle = workbook.createCellStyle();
			headerStyle.setFont(headerFont);
			headerStyle.setBorderBottom(CellStyle.BORDER_THIN);
			headerStyle.setBottomBorderColor((short) 8);
			headerStyle.setBorderLeft(CellStyle.BORDER_THIN);
	        headerStyle.setLeftBorderColor((short) 17);
	        headerStyle.setBorderRight(CellStyle.BORDER_THIN);
	        headerStyle.setRightBorderColor((short) 12);
	        headerStyle.setBorderTop(CellStyle.BORDER_THIN);
	        headerStyle.setTopBorderColor((short) 8);
	        headerStyle.setAlignment(CellStyle.ALIGN_CENTER);
	        headerStyle.setFillBackgroundColor((short) 42);
	        
	        
			// Header Setting
			header = this.getHeader();			
			// Header entries that are null get no cell, and the header row is created on the first
			// non-null entry only. If every entry is null, sheet row 0 is never created.
			for (int i = 0; header !=null && i < header.getColumnCount(); i++) {
				headerCell =  header.getColumn(i);
				if(headerCell == null)
					continue;
				if(row == null) {
					row =  sheet1.createRow(0);
				}
				cell = row.createCell(i);
				cell.setCellStyle(headerStyle);
				cell.setCellValue(headerCell.getTitle());
				// The header cell's width value is passed straight to POI's column width for that
				// index.
				sheet1.setColumnWidth(i, headerCell.getWidth());
			}
			
			//Define row cell
			rowStyle = workbook.createCellStyle();
			rowStyle.setBorderBottom(CellStyle.BORDER_THIN);
			rowStyle.setBottomBorderColor((short) 8);
			rowStyle.setBorderLeft(CellStyle.BORDER_THIN);
	        rowStyle.setLeftBorderColor((short) 17);
	        rowStyle.setBorderRight(CellStyle.BORDER_THIN);
	        rowStyle.setRightBorderColor((short) 12);
	        rowStyle.setBorderTop(CellStyle.BORDER_THIN);
	        rowStyle.setTopBorderColor((short) 8);	        	        

			// Rows Value
			cell = null;
			// Data rows start at sheet row 1 even when there is no header row, so with 2 grid rows
			// the sheet uses rows 1 and 2.
			for(int rows = 0; rows < this.getRowCount(); ++rows) {
				row = sheet1.createRow(rows + 1);
				for(int cols = 0; cols < this.getColumnCount(); ++cols){
					iCellValue = this.getCell(rows, cols);
					// With a header, the column's type picks the value, and a column with no
					// header entry gets no cell. Without a header, each cell's own type is used.
					// Either way null cells become empty strings.
					if(header !=null) {
						columnInfo = header.getColumn(cols);
						if(columnInfo != null) {
							cell = row.createCell(cols);
							cell.setCellStyle(rowStyle);				
							// data type codes: integer, long, float, double, otherwise string
							if(iCellValue == null) cell.setCellValue("");
							else switch(columnInfo.getDataType()) {
							case iType.INTEGER:
								cell.setCellValue(iCellValue.getInteger());
								break;
							case iType.LONG:
								cell.setCellValue(iCellValue.getLong());
								break;
							case iType.FLOAT:
								cell.setCellValue(iCellValue.getFloat());
								break;
							case iType.DOUBLE:
								cell.setCellValue(iCellValue.getDouble());
								break;
							default:
								cell.setCellValue(iCellValue.getString());
							}	
						}
					} else {
						if(iCellValue != null) {
							cell = row.createCell(cols);
							cell.setCellStyle(rowStyle);				
							switch(iCellValue.getDataType()) {
							case iType.INTEGER:
								cell.setCellValue(iCellValue.getInteger());
								break;
							case iType.LONG:
								cell.setCellValue(iCellValue.getLong());
								break;
							case iType.FLOAT:
								cell.setCellValue(iCellValue.getFloat());
								break;
							case iType.DOUBLE:
								cell.setCellValue(iCellValue.getDouble());
								break;
							default:
								cell.setCellValue(iCellValue.getString());
							}	
						}else {
							cell = row.createCell(cols);
							cell.setCellStyle(rowStyle);
							cell.setCellValue("");
						}
					}
				}
			}				
			
			//Write the workbook in file system
			os = new FileOutputStream(this.getFile());
			workbook.write(os);
			// Closing here and setting os to null keeps the finally block from closing the stream
			// a second time.
			os.close();
			os = null;
			isWritten = true;
		} catch (Exception e) {
			runtimeProperties.getLogger().error(e);
		} finally {
			try {
				if (os != null) {
					os.close();
				}
			} catch (Exception e) {}		
		}
	}

	/**
	 * Makes sure the file is on disk; after a successful save this does nothing.
	 */
	public void close() {
		if(isWritten == false) {
			write();
		}
	}

	/**
	 * Returns a new stream over the saved file, which the caller must close, or null if the file
	 * cannot be opened.
	 */
	public InputStream getInputStream() {
		if(isWritten == false) {
			write();
		}
		
		InputStream is = null;
		try {
			is = new FileInputStream(this.getFile());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return is;
	}

	/**
	 * Saves the file first if needed, then reports its size on disk cast to int; a missing file
	 * gives 0.
	 */
	public int getByteLength() {
		if(isWritten == false) {
			write();
		}
		
		File file = this.getFile();
		file = new File(file.getAbsolutePath());
		return (file != null) ? (int) file.length(): 0;
	}

}
