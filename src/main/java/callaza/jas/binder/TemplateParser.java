package callaza.jas.binder;

import java.io.File;

import callaza.jas.JasRuntimeProperties;
import callaza.jas.binder.operator.ExpressionParser;
import callaza.jas.binder.operator.iOperator;
import callaza.jas.config.Config;
import callaza.jas.io.JasFile;
import callaza.jas.log.LogManager;
import callaza.jas.log.Logger;
import callaza.lib.util.ContentReader;
import callaza.lib.util.iContentReader;

/**
 *	This class is a parser.
 */
public class TemplateParser {
	/**
	 * Parses template text into a tree of parts. The category selects the home folder, allowed
	 * extensions, charset and delimiters from configuration.
	 */
	private JasRuntimeProperties runtimeProperties;
	private String category;

	/**
	 *	Constructor.
	 */
	private TemplateParser() {
		runtimeProperties = null;
		category = null;
	}

	/**
	 *	Constructor.
	 */
	protected TemplateParser(JasRuntimeProperties runtimeProp, String category) {
		this.runtimeProperties	= runtimeProp;
		this.category	= category;
	}

	/**
	 *	Returns a template loaded using the template file.
	 *	@param	name	Template file name
	 *	@return	Loaded template
	 */
	protected iTemplate load(String name) {
		if (name == null) return null;

		Logger logger;
		if (runtimeProperties != null)
			logger = runtimeProperties.getLogger();
		else
			logger = LogManager.getLogger();

		String loc		= Config.getString("jas.template.file." + category + ".home");
		String ext		= Config.getString("jas.template.file." + category + ".extension");

		// Takes the text after the last dot as the extension: "page.html" gives "html". A name
		// with no dot, a leading dot only (".html") or a trailing dot is compared whole.
		int extPos		= name.lastIndexOf('.');
		String fileExtension;
		if ( extPos > 0 && (extPos + 1) < name.length() ) {
			fileExtension = name.substring(extPos + 1);
		} else {
			fileExtension = name;
		}

		// Check the file's extension.
		if ( ext.trim().length() > 0 ) {
			String[] extensions = ext.split(",");
			boolean bFound		= false;
			for (int i = 0; ((extensions != null) && (i < extensions.length)); i++) {
				if ( fileExtension.equalsIgnoreCase( extensions[i] ) ) {
					bFound = true;
					break;
				}
			}
			if (!bFound) {
				logger.info("[TemplateConstraintException] The only template that has the file extension (" + ext + ") can be loaded in the category (" + category + "). The requested file name is " + name);
				return null;
			}
		}

		// Inserts "/" only when the name lacks one: home "/tpl" plus "a.html" gives "/tpl/a.html".
		String fileName	= JasFile.conversion(loc + (name.startsWith("/") ? "" : "/") + name);

		iTemplate tmpl	= null;
		File file		= new File(fileName);
		if (file.exists()) {
			String left = null;
			String right= null;

			iContentReader reader = ContentReader.getReader(file);

			String charset	= Config.getString("jas.template.file." + category + ".charset");
			String content	= null;
			// Without a configured charset the reader's default decoding is used.
			if ( (charset != null) && (charset.length() > 0) ) {
				content	= reader.readString(charset);
			} else {
				content	= reader.readString();
			}

			// Both are still null here, so the category's configured delimiters always apply.
			if (left == null)
				left	= Config.getString("jas.template.file." + category + ".delim.left");
			if (right == null)
				right	= Config.getString("jas.template.file." + category + ".delim.right");
			tmpl		= parse(name, content, left, right);
			// The file's modification time becomes the template version.
			tmpl.version( file.lastModified() );

		} else {
			logger.error(loc + "Template File does not exist at TemplateParser.load(String) : " + file.getAbsolutePath());
		}

		return tmpl;
	}

	/**
	 *	Returns a parsed template loaded using the string buffer.
	 *	@param	name	Template name
	 *	@param	buf		Template content
	 *  @param  left    Left delimiter
	 *  @param  right   Right delimiter
	 *  @return Parsed template
	 */
	private iTemplate parse(String name, String buf, String left, String right) {
		// Top-level parses start from a fresh template; nested blocks reuse the overload below
		// with inner templates.
		return parse(new TemplateImpl(runtimeProperties, category, name), buf, left, right);
	}

	/**
	 *	Returns a parsed template loaded using the string buffer.
	 *	@param	tmpl	Template object
	 *	@param	buf		Template content
	 *  @param  left    Left delimiter
	 *  @param  right   Right delimiter
	 *  @return Parsed template
	 */
	private iTemplate parse(iTemplate tmpl, String buf, String left, String right) {
		// A null buffer yields null rather than an empty template.
		if (buf == null) return null;

		int pos			= 0;
		int startPos	= -1;
		int endPos		= -1;
		// Text before each left delimiter is copied literally, then the tag is handled; each
		// branch leaves endPos at the tag's closing right delimiter.
		while ( (startPos = buf.indexOf(left, pos)) >= 0 ) {
			if (pos < startPos) {
				tmpl.append ( buf.substring(pos, startPos) );
			}
			endPos	= buf.indexOf(right, startPos);
			// With no closing delimiter the rest is kept as raw text, and continue skips the
			// advance at the loop end.
			if (endPos <= 0) {
				tmpl.append ( buf.substring(startPos) );
				pos	= buf.length();
				continue;
			} else {
				// The comma is searched only inside the tag, so a tag without one, such as
				// "{name}", is copied verbatim with its delimiters.
				pos	= buf.substring(startPos, endPos).indexOf(",");
				if (pos < 0) {
					tmpl.append ( buf.substring(startPos, endPos + right.length()) );
				} else {
					pos		= buf.indexOf(",", startPos);
					// The command is the text between the left delimiter and the first comma,
					// matched ignoring case.
					String pVar	= buf.substring(startPos + left.length(), pos).trim();
					
					if (pVar.equalsIgnoreCase("M")) {
						String pVal	= buf.substring(pos + 1, buf.indexOf(right, startPos)).trim();
						// "{M,key}" passes key twice; "{M,key,rest}" also passes the text after
						// the second comma.
						pos		= pVal.indexOf(",");

						if (pos < 0) {
							tmpl.append( new MessageVariable(pVal, pVal) );
						} else {
							tmpl.append( new MessageVariable(pVal.substring(0, pos), pVal.substring(0, pos), pVal.substring(pos+1)) );
						}

					} else if (pVar.equalsIgnoreCase("I")) {
						// "{I,name}" gets null as its second argument; "{I,name,rest}" gets rest.
						// IH, R, RH and C split the same way.
						String pVal	= buf.substring(pos + 1, buf.indexOf(right, startPos)).trim();
						pos		= pVal.indexOf(",");
						if (pos < 0) {
							tmpl.append( new InputSourceVariable(pVal, null) );
						} else {
							tmpl.append( new InputSourceVariable(pVal.substring(0, pos), pVal.substring(pos+1)) );
						}

					} else if (pVar.equalsIgnoreCase("IH")) {
						String pVal	= buf.substring(pos + 1, buf.indexOf(right, startPos)).trim();
						pos		= pVal.indexOf(",");
						if (pos < 0) {
							tmpl.append( new HttpRequestVariable(pVal, null) );
						} else {
							tmpl.append( new HttpRequestVariable(pVal.substring(0, pos), pVal.substring(pos+1)) );
						}

					} else if (pVar.equalsIgnoreCase("R")) {
						String pVal	= buf.substring(pos + 1, buf.indexOf(right, startPos)).trim();
						pos		= pVal.indexOf(",");
						if (pos < 0) {
							tmpl.append( new Variable(pVal, null) );
						} else {
							tmpl.append( new Variable(pVal.substring(0, pos), pVal.substring(pos+1)) );
						}

					} else if (pVar.equalsIgnoreCase("RH")) {
						String pVal	= buf.substring(pos + 1, buf.indexOf(right, startPos)).trim();
						pos		= pVal.indexOf(",");
						if (pos < 0) {
							tmpl.append( new HtmlVariable(pVal, null) );
						} else {
							tmpl.append( new HtmlVariable(pVal.substring(0, pos), pVal.substring(pos+1)) );
						}

					} else if (pVar.equalsIgnoreCase("C")) {
							
						String pVal	= buf.substring(pos + 1, buf.indexOf(right, startPos)).trim();
						pos		= pVal.indexOf(",");
						if (pos < 0) {
							tmpl.append( new ConstantVariable(pVal, null) );
						} else {
							tmpl.append( new ConstantVariable(pVal.substring(0, pos), pVal.substring(pos+1)) );
						}

					} else if (pVar.equalsIgnoreCase("D")) {
						// "{D,<<,>>}" replaces both delimiters for the rest of this buffer and for
						// blocks parsed after it; without a second comma the tag stays as text.
						String pVal	= buf.substring(pos + 1, buf.indexOf(right, startPos)).trim();
						pos		= pVal.indexOf(",");
						if (pos < 0) {
							tmpl.append ( buf.substring(startPos, endPos + right.length()) );
						} else {
							// endPos is moved so the step below passes the old right delimiter.
							endPos	+= right.length();
							left	= pVal.substring(0, pos).trim();
							right	= pVal.substring(pos + 1).trim();
							endPos	-= right.length();
						}
					} else if (pVar.equalsIgnoreCase("COMMENT")) {
						// The comment tag is dropped; it ends at the first right delimiter, so it
						// cannot contain one.
						endPos = buf.indexOf(right, startPos);
					} else if (pVar.equalsIgnoreCase("L")) {
						// "{L,name,...}...{/name}" is a loop block; the search for the closing tag
						// starts just past the opening tag.
						endPos	= buf.indexOf(right, startPos);
						String pVal	= buf.substring(pos + 1, endPos).trim();

						String rowDataName	= null;
						String rowVarName	= null;
						int commaPos	= pVal.indexOf(',');
						if ( commaPos > 0 ) {
							String arr[] = pVal.split(",");
							if (arr != null) {
								pVal = arr[0].trim();
								if (arr.length > 1)
									rowDataName = arr[1].trim();
								if (arr.length > 2)
									rowVarName = arr[2].trim();
							}
						}

						// The block body is parsed with the current delimiters into an inner
						// template, and endPos moves to the closing tag's right delimiter.
						Object[] ret = findBlockArea(buf, endPos + right.length(), pVal, left, right);
						if (ret != null) {
							iInnerTemplate innerTmpl	= TemplateFactory.createInner(runtimeProperties, iInnerTemplate.TEMPLATE_TYPE_LOOP, tmpl.getCategory(), pVal, tmpl);
							LoopVariable loopVariable	= new LoopVariable(pVal, parse(innerTmpl, (String) ret[0], left, right));
							loopVariable.setRowDataVariableName(rowDataName);
							loopVariable.setRowVariableName(rowVarName);
							tmpl.append( loopVariable );
							endPos	= ((Number) ret[1]).intValue();
						} else {
							tmpl.append ( buf.substring(startPos, endPos + right.length()) );
							endPos	= endPos + right.length();
						}
					} else if (pVar.equalsIgnoreCase("O")) {
						// "{O,name}...{/name}" binds the parsed body to a Variable of that name.
						endPos	= buf.indexOf(right, startPos);
						String pVal	= buf.substring(pos + 1, endPos).trim();
						Object[] ret = findBlockArea(buf, endPos + right.length(), pVal, left, right);
						if (ret != null) {
							iInnerTemplate innerTmpl	= TemplateFactory.createInner(runtimeProperties, iInnerTemplate.TEMPLATE_TYPE_OBJECT, tmpl.getCategory(), pVal, tmpl);	
							tmpl.append( new Variable(pVal, parse(innerTmpl, (String) ret[0], left, right)) );
							endPos	= ((Number) ret[1]).intValue();
						} else {
							tmpl.append ( buf.substring(startPos, endPos + right.length() ) );
							endPos	= endPos + right.length();
						}
					} else if (pVar.equalsIgnoreCase("F")) {
						// Compose the fragment						
						String pVal	= buf.substring(pos + 1, buf.indexOf(right, startPos)).trim();
						// "{F,name}" uses this template's category and "{F,cat,name}" names
						// another. The fragment is appended as an inner template, not parsed here.
						pos		= pVal.indexOf(",");
						String subCategory	= null;
						String subName		= null;
						if (pos < 0) {
							subCategory = tmpl.getCategory();
							subName		= pVal;
						} else {
							subCategory = pVal.substring(0, pos).trim();
							subName		= pVal.substring(pos+1).trim();
						}

						iInnerTemplate innerTmpl	= TemplateFactory.createInner(runtimeProperties, iInnerTemplate.TEMPLATE_TYPE_INCLUDE, subCategory, subName, tmpl);
						tmpl.append( innerTmpl );
					} else if (pVar.equalsIgnoreCase("B") || pVar.equalsIgnoreCase("BI")) {
						// The "?" is searched from the comma to the end of the buffer, not just
						// inside the tag. If none follows, the tag is kept as text.
						int xPos= buf.indexOf("?", pos + 1);
						if (xPos < 0) {
							tmpl.append( buf.substring(startPos, endPos + right.length()) );
						} else {
							String pName= buf.substring(pos + 1, xPos).trim();							
							int commaPos	= pName.indexOf(",");
							String delim= null;
							// An optional split delimiter follows a comma in the condition:
							// "{B,flag,;?yes;no}" gives name "flag" and delimiter ";". It defaults
							// to "|".
							if (commaPos > 0) {
								delim	= pName.substring(commaPos + 1).trim();
								pName	= pName.substring(0, commaPos).trim();
							}
							if (delim == null) delim = "|";

							iOperator oper	= null;
							try {
								ExpressionParser parser = new ExpressionParser();
								// Only conditions with an operator token go through the expression
								// parser. A parse failure is logged and the condition falls back
								// to a plain name.
								if ( parser.hasToken(pName) ) {
									parser.parse(pName);
									oper	= parser.getOperator();
								}
							} catch (Exception e) {
								Logger log = (runtimeProperties != null) ? runtimeProperties.getLogger() : LogManager.getLogger();
								log.error("Boolean tag parse exception : " + e.toString());
								log.error(e);
							}

							// Scanning starts just after "?" at nesting depth 1.
							Object[] bVal = findBooleanArea(buf, xPos + 1, delim, left, right, 1);

							Integer newPos= (Integer) bVal[2];
							if (bVal[0] == null) {
								tmpl.append ( buf.substring(startPos, newPos) );
							} else {
								String trueVal	= (String) bVal[0];
								String falseVal	= (String) bVal[1];

								if (trueVal != null) trueVal	= trueVal.trim();
								if (falseVal != null) falseVal	= falseVal.trim();

								// Each branch gets its own inner template so the true and false
								// parts parse independently.
								iInnerTemplate trueTmpl 	= TemplateFactory.createInner(runtimeProperties, iInnerTemplate.TEMPLATE_TYPE_PLAIN, tmpl.getCategory(), pName, tmpl);
								iInnerTemplate falseTmpl	= TemplateFactory.createInner(runtimeProperties, iInnerTemplate.TEMPLATE_TYPE_PLAIN, tmpl.getCategory(), pName, tmpl);

								if (oper != null) {
									if (pVar.equalsIgnoreCase("BI"))
										tmpl.append( new BooleanOperatorInputSourceVariable(oper, parse(trueTmpl, trueVal, left, right), parse(falseTmpl, falseVal, left, right)) );
									else
										tmpl.append( new BooleanOperatorVariable(oper, parse(trueTmpl, trueVal, left, right), parse(falseTmpl, falseVal, left, right)) );
								} else {
									if (pVar.equalsIgnoreCase("BI"))
										tmpl.append( new BooleanInputSourceVariable(pName, parse(trueTmpl, trueVal, left, right), parse(falseTmpl, falseVal, left, right)) );
									else
										tmpl.append( new BooleanVariable(pName, parse(trueTmpl, trueVal, left, right), parse(falseTmpl, falseVal, left, right)) );
								}
							}
							endPos = newPos;
						}
					} else {
						// Unknown command: keep the raw tag text with its delimiters
						tmpl.append( buf.substring(startPos, endPos + right.length()) );
					}
				}
			}
			// Steps past the closing right delimiter that the branch left at endPos.
			pos		= endPos + right.length();
		}
		// Text after the last tag is kept literally.
		if (pos < buf.length()) {
			tmpl.append ( buf.substring(pos));
		}

		return tmpl;
	}

	/**
	 *  Intended to find the end of a comment area; it always returns -1.
	 *  @param  buf Template buffer to find
	 *  @param  pos Start position of the search
	 *  @param  left    Left delimiter
	 *  @param  right   Right delimiter
	 *  @return Always -1
	 */
	private int findCommentArea(String buf, int pos, String left, String right) {
		int ret	= -1;
		int currentPos	= pos;
		int leftPos		= -1;
		int rightPos	= -1;
		return ret;

	}

	/**
	 *	Finds the closing tag of a block area.
	 *	The closing tag is the block name prefixed with '/' between the delimiters.
	 *	@param	buf	Template buffer to find
	 *	@param	pos	Start position when it find the END delimiter of block area
	 *	@param	blockName	A target block name
	 *	@param	left	Left delimiter
	 *	@param	right	Right delimiter
	 *	@return	The block content and the position of its closing tag, or null if not found
	 */
	private Object[] findBlockArea(String buf, int pos, String blockName, String left, String right) {
		Object[] ret	= null;
		int leftPos		= -1;
		int rightPos	= -1;
		int currentPos	= pos;
		// Returns on the first closing tag whose name matches, ignoring case, so "{/rows}" closes
		// block "rows".
		while ( (leftPos = buf.indexOf(left, currentPos)) > 0 ) {
			// The right delimiter is searched from currentPos. When one comes before the next left
			// delimiter, that pair is skipped and scanning resumes after it.
			rightPos = buf.indexOf(right, currentPos);
			if (rightPos < 0) {
				break;
			}

			if (leftPos < rightPos) {
				String val			= buf.substring(leftPos + left.length(), rightPos).trim();				
				if (val.startsWith("/")) {					
					String vName	= val.substring(1).trim();

					if ( vName.equalsIgnoreCase(blockName) ) {
						ret		= new Object[2];
						// Element 0 is the body between the opening tag and the closing tag;
						// element 1 is the position of the closing tag's right delimiter.
						ret[0]	= buf.substring(pos, leftPos);
						ret[1]	= new Integer(rightPos);
						break;
					}
				}
			}
			currentPos	= rightPos + right.length();
		}
		return ret;

	}

	/**
	 *	Finds the true and false parts of a boolean area.
	 *	The format of boolean is JAS function => {B,boolean_expression?true_value|false_value}
	 *  @param  buf Template buffer to find
	 *	@param	pos	Start position when it find the end delimiter of boolean area
	 *	@param  delim   Delimiter between true value and false value
	 *	@param  left    Left delimiter
	 *	@param  right	Right delimiter
	 *	@param  depth	Current nesting depth
	 *	@return True value, false value and the position of the closing delimiter
	 */
	private Object[] findBooleanArea(String buf, int pos, String delim, String left, String right, int depth) {
		Object[] ret	= new Object[3];
		int currentPos	= pos;
		int leftPos		= -1;
		int rightPos	= -1;
		int delimPos	= -1;

		leftPos			= buf.indexOf(left, currentPos);
		rightPos		= buf.indexOf(right, currentPos);
		delimPos		= buf.indexOf(delim, currentPos);

		// A left delimiter before the first right delimiter means the parts hold nested tags, so
		// depth is tracked. Otherwise the simple split below applies.
		if ((leftPos >= 0) && (rightPos >= leftPos)) {
			// Nested tags may follow: scan up to the delimiter, then up to the closing delimiter,
			// tracking the nesting depth.
			do {
				leftPos		= buf.indexOf(left, currentPos);
				rightPos	= buf.indexOf(right, currentPos);
				delimPos	= buf.indexOf(delim, currentPos);

				// Inside a nested tag each left delimiter raises depth and each right delimiter
				// lowers it; the split delimiter is ignored there.
				if (depth > 1) {
					if ( (leftPos >= 0) && (leftPos < rightPos) ) {
						currentPos	= leftPos + left.length();
						depth++;
						continue;
					} else {
						currentPos	= rightPos + right.length();
						depth--;
						continue;
					}
				} else {
					// With no split delimiter before the closing one, the true part runs to the
					// first right delimiter at depth 1 and the false part stays null.
					if ( delimPos < 0 || delimPos > rightPos ) {
						if ( (leftPos < 0) || (leftPos >= rightPos) ) {
							ret[0]	= buf.substring(pos, rightPos);
							ret[2]	= new Integer(rightPos);
							break;
						} else {
							currentPos	= leftPos + left.length();
							depth++;
							continue;
						}
					} else {
						if ( (leftPos < 0) || (delimPos < leftPos) ) {
							ret[0]	= buf.substring(pos, delimPos);
							currentPos	= delimPos + delim.length();
							break;
						} else if ( (leftPos < delimPos) && (leftPos < rightPos) ) {
							currentPos	= leftPos + left.length();
							depth++;
							continue;
						} else if ( (delimPos < leftPos) && (delimPos < rightPos) ) {
							ret[0]	= buf.substring(pos, delimPos);
							currentPos	= delimPos + delim.length();
							break;
						}
					}
				}
			} while (true);

			// The false part starts after the split delimiter and ends at the first right
			// delimiter back at depth 1.
			pos	= currentPos;
			while (ret[2] == null) {
				leftPos		= buf.indexOf(left, currentPos);
				rightPos	= buf.indexOf(right, currentPos);
				delimPos	= buf.indexOf(delim, currentPos);
				
				if (depth > 1) {
					if ( (leftPos >= 0) && (leftPos < rightPos) ) {
						currentPos	= leftPos + left.length();
						depth++;
						continue;
					} else {
						currentPos	= rightPos + right.length();
						depth--;
						continue;
					}
				} else {
					if ( (leftPos < 0) || (leftPos >= rightPos) ) {
						ret[1]	=  buf.substring(pos, rightPos);
						ret[2]	= new Integer(rightPos);
						break;
					} else {
						currentPos	= leftPos + left.length();
						depth++;
						continue;
					}
				}

			}

			return ret;

		} else {
			// "{B,flag?yes|no}" gives "yes", "no" and the position of "}". Without "|" only the
			// true part is set.
			if (delimPos < 0 || delimPos > rightPos) {
				ret[0]	= buf.substring(pos, rightPos);
			} else {
				ret[0]	= buf.substring(pos, delimPos);
				ret[1]	= buf.substring(delimPos + delim.length(), rightPos);
			}
			ret[2]	= new Integer(rightPos);
		}

		return(ret);
	}

}
