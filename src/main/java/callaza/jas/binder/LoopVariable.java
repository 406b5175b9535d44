/*
 * A Variable that also carries a row data name and a row variable name. Both getters return ""
 * when the name is unset, so callers never receive null from them.
 */
package callaza.jas.binder;

public class LoopVariable extends Variable{

	private String rowDataName = null;
	private String rowVarName = null;

	protected LoopVariable(){

	}

    public LoopVariable(String name, Object val) {
        super(name, val);
    }

	protected void setRowDataVariableName(String rowDataName){
		this.rowDataName = rowDataName;
	}


	protected String getRowDataVariableName(){
		return ((this.rowDataName != null) ? this.rowDataName : "");
	}

	protected void setRowVariableName(String rowVarName){
		this.rowVarName = rowVarName;
	}

	protected String getRowVariableName(){
		return (this.rowVarName != null) ? this.rowVarName : "";
	}
}
