/*
 * Keeps the ordered rows of one loop, each a LoopDataImpl whose index equals its list position,
 * under a parent data that the rows fall back to. createData appends rows, and removeData shifts
 * later rows down. Nested loops are created and found only through the last row.
 */
package callaza.jas.binder;

public class LoopImpl implements iLoop{

	private String loopName = null;
	private iData parent = null;
	private java.util.ArrayList lst = new java.util.ArrayList();

	public LoopImpl(){

	}

	protected LoopImpl(iData parent,  String loopName){
		this.setName(loopName);
		this.setParentData(parent);
	}

	protected LoopImpl(iData parent){
		this.setParentData(parent);
	}

	 protected void setParentData(iData data){
		 this.parent = data;
	 }

	 public iData getParentData(){
		 return parent;
	 }

	 protected void setName(String name){
		 loopName = name;
	 }

	 public iLoopData createData(){

		 // The new row's index is the list size before appending, so the first row gets 0.
		 iLoopData data = new LoopDataImpl(this, lst.size());
		 lst.add(data);
		 return data;

	 }


	 public void removeData(iLoopData data){
		if(data != null){
			int idx = data.getIndex();
			// Rows after the removed one have their index lowered by one first, so each index
			// still equals its position once the row is removed. Every element is cast to
			// LoopDataImpl.
			for(int i = idx + 1; i < lst.size(); i++){
				LoopDataImpl element = (LoopDataImpl)lst.get(i);
				element.setIndex(i - 1);
			}
			lst.remove(idx);
		}
	 }

	 public iLoop createLoop(String loopName){
		 iLoopData data = null;
		 // A nested loop is attached to the last row; an empty loop first gets a row of its own.
		 if(lst.size() > 0){
			 data = (iLoopData)lst.get(lst.size() -1);
		 }else{
			data = createData();
		 }
		 return data.createLoop(loopName);
	 }


	 public iLoop findLoop(String loopName){
		 iData data = null;
		 // Only the last row is searched; an empty loop returns null.
		 if(lst.size() > 0){
			 data = (iData)lst.get(lst.size() -1);
		 }else{
			return null;
		 }
		 return data.findLoop(loopName);
	 }


	 public iLoop clone(){
		 iLoop retLoop = new LoopImpl(parent, loopName);
		 // The copy gets one new row for each existing row, and each source row fills its new row
		 // through cloneData.
		 for(int i = 0; i < lst.size(); i++){
			iLoopData data = (iLoopData)lst.get(i);
			iLoopData targetData = retLoop.createData();
			data.cloneData(targetData);
		 }
		 return retLoop;
	 }

	 public int getCount(){
	 	return lst.size();
	 }

	 public iLoopData get(int i){
	    iLoopData data = null;
	 	// An index out of range returns null rather than throwing.
	 	if(i >= 0 && i < lst.size()){
	 		data = (iLoopData)lst.get(i);
	 	}
	 	return data;
	 }

}
