/*
 * Holds the paging arithmetic for a result list: rows per page, page links per block, and where
 * the current block starts and ends. The constructor reads the three sizes from Config and falls
 * back to defaults. setTotal derives start and totalPage from currentPage, pageCount and
 * listCount, so those setters must run before it. The range getters and getPageList read those
 * derived fields, and subclasses supply row access through the abstract methods.
 */
package callaza.jas.util.page;

import java.util.ArrayList;
import java.util.List;

import callaza.jas.JasRuntimeProperties;
import callaza.jas.config.Config;

public abstract class Page {

	private JasRuntimeProperties runtimeProperties = null;

	private int total = 0;
	private int totalPage = 0;
	
	private int maxCount = -1;
	private int listCount = -1;
	private int pageCount = -1;
	
	private int currentPage = 1;
	
	private int start = 0;
	
	/**
	 * default : jas.page.max=100000
	 * default : jas.page.listup.count=20
	 * default : jas.page.count=10
	 * 
	 * max = jas.page.max * jas.page.listup.count 
	 */
	public Page(JasRuntimeProperties runtimeProp) {
		this.runtimeProperties = runtimeProp; 
		this.maxCount = Config.getInteger("jas.page.max");
		if(maxCount <=0){
			maxCount = 100000;
		}
		
		this.listCount = Config.getInteger("jas.page.listup.count");
		if(this.listCount <= 0) {
			this.listCount = 20;
		}
		// The stored maximum is a row count; with the defaults it is 100000 times 20, which is
		// 2,000,000.
		this.maxCount  = maxCount * listCount;

		this.pageCount = Config.getInteger("jas.page.count");
		if(this.pageCount <= 0) {
			this.pageCount = 10;
		}
	}

	public JasRuntimeProperties getRuntimeProperties(){
		return this.runtimeProperties;
	}

	public void setMaxCount(int count) {
		this.maxCount = count;
	}
	
	public int getMaxCount() {
		return this.maxCount;
	}
	
	public void setCurrentPage(int page) {
		this.currentPage = page;
	}

	public int getCurrentPage() {
		return this.currentPage;
	}

	public void setListCount(int count) {
		this.listCount = count;
	}

	public int getListCount() {
		return this.listCount;
	}

	public void setPageCount(int count) {
		this.pageCount = count;
	}

	public int getPageCount() {
		return this.pageCount;
	}
	
	/**
	 * Caps the block's last link at totalPage; with start 11, pageCount 10 and 23 pages it returns
	 * 20.
	 */
	public int getEndPage() {
		return ( (pageCount + start -1) > this.totalPage) ? this.totalPage : (pageCount + start -1 );
	}
	
	public int getStartPage() {
		return (this.start <=0 ) ? 1 : this.start;
	}

	public int getPrevRangeEndPage() {
		return (getStartPage() <= 1) ? 1 : getStartPage()-1 ;
	}
	
	/**
	 * With end 20 of 23 pages this gives 21; once the block reaches the last page it stays at
	 * totalPage.
	 */
	public int getNextRangeStartPage() {
		return ( (getEndPage() +1) < this.totalPage) ? (getEndPage() +1) : this.totalPage;
	}
	
	public int getTotalPage() {
		return this.totalPage;
	}
	
	public void setTotal(int total) {
		if(total <0) {
			total = 0;
		}
		
		this.total = total;
		// start is the first page of the block holding currentPage: page 13 with pageCount 10
		// gives (ceil(1.3)-1)*10+1 = 11, and page 10 gives 1.
		this.start  = ((int)Math.ceil((double)currentPage/pageCount) -1 ) * pageCount + 1;
		// 450 rows at 20 per page give ceil(22.5) = 23 pages, and zero rows still report one page.
		this.totalPage = (int)Math.ceil((double)total/listCount);

		if(this.totalPage ==0) {
			this.totalPage =1;
		}
	}

	public int getTotal() {
		return this.total;
	}

	public boolean isValidPrev() {
		return (start != 1);
	}

	public boolean getPrevRange() {
		return (start != 1);
	}

	/**
	 * True while another block follows: start 11, pageCount 10 and 23 pages give 21 <= 23.
	 */
	public boolean isValidNext() {
		return (start + pageCount <= totalPage) ;
	}

	public boolean getNextRange() {
		return (start + pageCount <= totalPage) ;
	}

	public List getPageList() {
		List pageList = new ArrayList();
		
		for(int i =getStartPage();i<=getEndPage() ;i++) {
			pageList.add(Integer.valueOf(i));
		}
		
		return pageList;
	}

	/*
	 *  methods which sub-class should be implemented 
	 */
	public abstract boolean hasNext();
	public abstract boolean nextRow();
	public abstract void getPage(int page);
}
