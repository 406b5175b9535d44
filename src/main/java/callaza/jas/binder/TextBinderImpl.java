/*
 * Renders a template tree into text by walking its items in order and writing literal text,
 * variable values, loop rows, conditional branches and included templates into one buffer. The
 * public out overloads read the template charset from Config by category, call the private
 * recursive out, and then put the header in front. Recursion carries a data object downward: loop
 * rows become the data for the loop body, while includes and boolean branches keep the caller's
 * data. An object inner template is rendered into its own buffer and stored under a generated
 * name, and the output gets only a script tag that references that name. Detail logging runs only
 * outside runtime mode and is indented by recursion depth.
 */
package callaza.jas.binder;

import java.util.List;
import java.util.Locale;

import callaza.jas.Jas;
import callaza.jas.JasRuntimeProperties;
import callaza.jas.config.Config;
import callaza.jas.log.Logger;

/**
 * 텍스트 파일 바인더 구현체
 * 
 *
 */
public class TextBinderImpl extends TextBinder {
	
	/**
	 * Kept so that clone and the container lookups are built with the same runtime properties the
	 * superclass constructor received.
	 */
	private JasRuntimeProperties runtimeProperties = null;
	
	private Logger logger = null;
	
	/**
	 * 생성자
	 * 
	 * @param runtimeProp - 런타임 시스템 정보
	 * @param tmpl - 애플리케이션 템플릿 정보
	 */
	protected TextBinderImpl(JasRuntimeProperties runtimeProp, iTemplate tmpl) {
		super(runtimeProp, tmpl);
		this.runtimeProperties = runtimeProp;
		this.logger = runtimeProp.getLogger();
	}
	
	/**
	 * Replaces the five HTML-significant characters with entities and copies every other character
	 * unchanged. The buffer gets 16 extra chars because each replacement lengthens the text. For
	 * example, a<b becomes a&lt;b.
	 */
	static String escapeHtml(String text) {
		StringBuilder sb = new StringBuilder(text.length() + 16);
		for(int i=0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch(c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c); break;
			}
		}
		return sb.toString();
	}
	
	/**
	 * Three spaces per depth level, so traced lines show nesting: depth 2 gives six spaces, and
	 * zero or a negative depth gives an empty string.
	 */
	private String getIndent(int depth) {
		if(depth <= 0) return "";
		char[] carr = new char[(depth * 3)];
		for(int i=0; i < (depth * 3); i++) {
			carr[i] = ' ';
		}
		return new String(carr);
	}
	
	/**
	 * 헤더 출력
	 */
	public String getHeader(iTemplate tmpl) {
        // A header is produced only for a template, outside runtime mode and when header printing
        // is on. HTML templates get the HTML header and any other file type gets the plain one.
        // Otherwise the result is an empty string.
        TextBinderHeader header = null;
        if(!Jas.runtimeMode() && tmpl != null) {
        	if(isPrintHeader()) {
                if(tmpl.getFileType() == iTemplate.FILE_TYPE_HTML) {
                        header = new TextBinderHtmlHeader();
                } else {
                        header = new TextBinderHeader();
                }
        	}
        }
        return (header != null) ? header.getHeader(tmpl) : "";
	}
	
	/**
	 * 객체 복사
	 */
	public iData clone() {
		// The new binder shares this binder's template, and copying the data values is left to
		// cloneData.
		iData retData = new TextBinderImpl(runtimeProperties, this.getTemplate());
		cloneData(retData);
		return retData;
	}
	
	/**
	 * 출력 텍스트 생성
	 */
	public StringBuffer out() {
		// With a null output charset, the charset conversion in the recursive out is skipped.
		return this.out(null);
	}
	
	/**
	 * 출력 텍스트 생성
	 */
	public StringBuffer out(String outCharset) {
		return this.out(null, outCharset);
	}
	
	/**
	 * 출력 텍스트 생성
	 */
	public StringBuffer out(Locale loc, String outCharset) {
		// With no template, only the error is logged and the result stays empty. The template
		// charset key is built from the category, so category "web" reads
		// jas.template.file.web.charset.
		StringBuffer outBuf = new StringBuffer(1024);
		iTemplate template = this.getTemplate();
		if(template == null) {
			logger.error("This Text Binder cannot load the template.");
		} else {
			String tmplCharset = Config.getString("jas.template.file." + template.getCategory() + ".charset");
			out(outBuf, template, this, 0, loc, tmplCharset, outCharset);
		}
		// The header text is placed before the rendered body.
		outBuf.insert(0, getHeader(template));
		return outBuf;
	}
	
	/**
	 * 출력 텍스트 생성
	 * 
	 * @param outBuf - 출력 텍스트 버퍼
	 * @param tmpl - 애플리케이션 템플릿
	 * @param data - 데이터
	 * @param recurCount - 재귀 깊이
	 * @param loc - 지역
	 */
	private void out(StringBuffer outBuf, iTemplate tmpl, iData data, int recurCount, Locale loc, String tmplCharset, String outCharset) {
        // A null template renders nothing, because the condition is checked before each item.
        for(int i=0; ((tmpl != null) && (i < tmpl.getCount())); i++) {
			Object obj = tmpl.get(i);
			// Items are dispatched by class: inner templates, loop variables, variables and
			// boolean variables each have a branch, and anything else is written as literal text.
			if(obj instanceof iInnerTemplate) {
				iInnerTemplate innerTmpl = (iInnerTemplate)obj;
				// Only the include type produces output in this branch.
				if(innerTmpl.getInnerType() == iInnerTemplate.TEMPLATE_TYPE_INCLUDE) {
					iTemplate subTmpl = null;
					try {
						// The included template is looked up by category and name; if the lookup
						// fails, the error is logged and the include is skipped.
						TemplateContainer container = new TemplateContainer(runtimeProperties, innerTmpl.getCategory());
						subTmpl = (iTemplate)container.get(innerTmpl.getName());
					} catch(ObjectNotFoundException onfe) {
						logger.error(onfe);
					}
					if(subTmpl != null) {
						
						// The include switches to its own category's charset for its literal text,
						// but it keeps the caller's data object.
						String incCharset = Config.getString("jas.template.file." + subTmpl.getCategory() + ".charset");
						
						this.out(outBuf, subTmpl, data, recurCount + 1, loc, incCharset, outCharset);
					}
				}
			} else if(obj instanceof LoopVariable) {
				LoopVariable var = (LoopVariable)obj;
				// The loop body is the loop variable's value, and the rows come from the data
				// under the variable's name; if there is no value, nothing is rendered or logged.
				iInnerTemplate innerTmpl = (iInnerTemplate)var.getValue();
				Object loopObj = data.get(var.getName());
				if(loopObj != null) {
					if(!Jas.runtimeMode()){
						logger.detail(getIndent(recurCount) + var.getName() + " Loop start ");
                    }
					// Each row is cast to LoopDataImpl and stamped with its index and the row
					// variable names, and then it serves as the data for one pass of the body; a
					// 3-row loop renders the body with indexes 0, 1 and 2.
					if(loopObj instanceof iLoop) {
						iLoop loop = (iLoop)loopObj;
						for(int j=0; j < loop.getCount(); j++) {
							LoopDataImpl rowData = (LoopDataImpl)loop.get(j);
							rowData.setIndex(j);
							rowData.setRowDataVariableName(var.getRowDataVariableName());
							rowData.setRowVariableName(var.getRowVariableName());
							out(outBuf, innerTmpl, rowData, recurCount + 1, loc, tmplCharset, outCharset);
						}
					} else if(loopObj instanceof List) {
						List list = (List)loopObj;
						for(int j=0; j < list.size(); j++) {
							Object element = list.get(j);
							ListDataImpl rowData = new ListDataImpl();
							rowData.setIndex(j);
							rowData.setRowDataVariableName(var.getRowDataVariableName());
							rowData.setRowVariableName(var.getRowVariableName());
							rowData.setParentData(data);
							rowData.setValue(element);
							out(outBuf, innerTmpl, rowData, recurCount + 1, loc, tmplCharset, outCharset);
						}
					}
					if(!Jas.runtimeMode()){
						logger.detail(getIndent(recurCount) + var.getName() + " Loop end ");
                    }
				}
			} else if(obj instanceof Variable) {
				Variable var = (Variable)obj;
				if(var.getValue() instanceof iInnerTemplate) {
					iInnerTemplate innerTmpl = (iInnerTemplate)var.getValue();
					if(innerTmpl.getInnerType() == iInnerTemplate.TEMPLATE_TYPE_OBJECT) {
						// The servlet path comes from jas.template.file.<category>.inner.servlet.
						String servlet = Config.getString("jas.template.file." + innerTmpl.getCategory() + ".inner.servlet");
						// The name has the form category.name_X_Y, where X and Y are random
						// numbers scaled by 10^10 and rounded, so each render stores a new
						// instance.
						StringBuffer tmplName = new StringBuffer(innerTmpl.getCategory());
						tmplName.append(".").append(innerTmpl.getName());
						tmplName.append("_");
						tmplName.append(Math.round(Math.random() * Math.pow(10, 10)));
						tmplName.append("_");
						tmplName.append(Math.round(Math.random() * Math.pow(10, 10)));
						outBuf.append("<script src=\"");
						outBuf.append(servlet);
						outBuf.append("?SRC=").append(tmplName.toString());
						outBuf.append("\"></script>");
						ObjectInnerTemplateInstance instanceTmpl = new ObjectInnerTemplateInstance(runtimeProperties, innerTmpl.getCategory(), tmplName.toString(), null);
						StringBuffer sb = new StringBuffer();
						// The template charset is passed as both source and target, so no
						// conversion happens inside the object body.
						out(sb, innerTmpl, data, recurCount + 1, loc, tmplCharset, tmplCharset);
						instanceTmpl.append(sb.toString());
						// The instance is stamped with the current time and stored under the same
						// name that the script tag's SRC carries.
						instanceTmpl.version(System.currentTimeMillis());
						TemplateContainer container = new TemplateContainer(runtimeProperties, Container.INNER_TEMPLATE);
						container.store(tmplName.toString(), instanceTmpl);
					}
				} else if(var instanceof MessageVariable) {
					MessageVariable mv = (MessageVariable)var;
					// The message is resolved for the given locale; a null value or a template
					// value writes nothing.
					Object val = mv.getValue(loc);
					if(val != null) {
						if(val != null && !(val instanceof iTemplate)) {
							if(!Jas.runtimeMode()){
								logger.detail(getIndent(recurCount) + var.getName() + " --> " + val);
		                    }
							outBuf.append(val.toString());
						}
					}
				} else if(var instanceof ConstantVariable) {
					ConstantVariable cv = (ConstantVariable)var;
					if(cv.hasValue()) {
						Object val = cv.getValue();
						if(val != null) {
							if(val != null && !(val instanceof iTemplate)) {
								if(!Jas.runtimeMode()){
									logger.detail(getIndent(recurCount) + var.getName() + " --> " + val);
			                    }
								outBuf.append(val.toString());
							}
						}
					}
				} else if(var instanceof InputSourceVariable) {
					InputSourceVariable iv = (InputSourceVariable)var;
					iInputSource is = this.getInputSource();
					// The value read from the input source is cast to String.
					String isVal = (String)iv.getValue(is);
					iTemplate outTmpl = this.getTemplate();
					// The file type is taken from this binder's top template, not from the
					// template currently being rendered. {IH} values come back escaped already.
					boolean encodeHtml = (isVal != null && !(iv instanceof HttpRequestVariable) && outTmpl != null && outTmpl.getFileType() == iTemplate.FILE_TYPE_HTML);
					
					// When the input value is blank or null, the data value with the same name is
					// written unescaped. If the input value was blank but not null, it is also
					// written after that data value. With no data value, the variable's own
					// default becomes the text and is not escaped.
					if(isVal == null || isVal.trim().length() == 0) {
						if(data.hasValue(var.getName())) {
							Object val = data.get(var.getName());
							if(!(val instanceof iLoop)) {
								if(!Jas.runtimeMode()){
									logger.detail(getIndent(recurCount) + var.getName() + " --> " + val);
			                    }
								outBuf.append(val.toString());
							}
						} else {
							if(iv.hasValue()) {
								Object val = iv.getValue();
								if(val != null && !(val instanceof iTemplate)) {
									isVal = val.toString();
									encodeHtml = false;
								}
							}
						}
					}
					if(isVal != null) {
						if(!Jas.runtimeMode()){
							logger.detail(getIndent(recurCount) + var.getName() + " --> " + isVal);
	                    }
						outBuf.append(encodeHtml ? escapeHtml(isVal) : isVal);
					}
				} else if(data.hasValue(var.getName())) {
					Object val = data.get(var.getName());
					// An {RH} value is escaped here; the template's shared variable keeps its default.
					if(var instanceof HtmlVariable && !(val instanceof iTemplate || val instanceof iLoop)) {
						val = escapeHtml(val.toString());
					}
					// A loop stored under a plain variable's name writes nothing.
					if(!(val instanceof iLoop)) {
						if(!Jas.runtimeMode()) {
							logger.detail(getIndent(recurCount) + var.getName() + " --> " + val);
		                }
						outBuf.append(val.toString());
					}
				} else if(var.hasValue()) {
					Object val = var.getValue();
					if(val != null && !(val instanceof iTemplate)) {
						if(!Jas.runtimeMode()){
							logger.detail(getIndent(recurCount) + var.getName() + " --> " + val);
		                }
						outBuf.append(val.toString());
					}
				}
			} else if(obj instanceof BooleanVariable) {
				BooleanVariable var = (BooleanVariable)obj;
				iTemplate val = null;
				// The operator input-source form is checked first, and both input-source forms
				// also receive the input source. The returned template is rendered with the same
				// data, and a null result renders nothing.
				if(var instanceof BooleanOperatorInputSourceVariable) {
					iInputSource is = this.getInputSource();
					val = (iTemplate)((BooleanOperatorInputSourceVariable)var).getValue(data, is);
				} else if(var instanceof BooleanInputSourceVariable) {
					iInputSource is = this.getInputSource();
					val = (iTemplate)((BooleanInputSourceVariable)var).getValue(data, is);
				} else {
					val = (iTemplate)var.getValue(data);
				}
				if(val != null) {
					out(outBuf, val, data, recurCount + 1, loc, tmplCharset, outCharset);
				}
				if(!Jas.runtimeMode()) {
					logger.detail(getIndent(recurCount) + var.getName() + " boolean operation processed.");
                }
			} else {
				String ret = obj.toString();
				/*
				 * 템플릿 문자셋과 출력 문자셋이 다르면 출력 문자셋으로 변환
				 */
				if(tmplCharset != null && outCharset != null
						&& tmplCharset.trim().length() > 0
							&& outCharset.trim().length() > 0
								&& !tmplCharset.equalsIgnoreCase(outCharset)) {
					try {
						ret = new String(ret.getBytes(tmplCharset), outCharset);
					} catch(Exception e) {
						logger.error("Text Encoding Error (from : " + tmplCharset + ", to : " + outCharset + ") : " + e.getMessage());
						logger.error(e);
					}
				}
				outBuf.append(ret);
			}
		}
	}
}
