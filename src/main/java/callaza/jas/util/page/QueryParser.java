/*
 * Splits a query string into tokens by moving one cursor, nCurrentPos, forward, so successive
 * calls return consecutive tokens and nothing rewinds. Tabs and line breaks separate tokens, and
 * spaces do too unless they are allowed. Each listed symbol comes back as a one-character token.
 * skip builds on getToken(true) to collect text up to a target token, and skipToEOL moves the
 * cursor past the next line break.
 */
package callaza.jas.util.page;

public class QueryParser {

	private int nCurrentPos  = 0;
	private int nBeforePos = 0;
	private String qry = null;

	public QueryParser(String qry) {
		this.qry = qry;
	}

	public int getPosIndex() {
		return nCurrentPos ;
	}

	public String getToken() {
		return getToken(false);
	}

	public void skipToEOL() {
		while(nCurrentPos < qry.length()) {
			char ch = qry.charAt(nCurrentPos );
			nCurrentPos ++;
			
			if( '\n'== ch) {
				break;
			}
		}
	}

	/**
	 * Returns an empty string once the input is used up. A symbol met after pending text ends the
	 * token without being consumed, so "a=-1.5 b" yields "a", "=", "-1.5" and "b".
	 */
	public String getToken(boolean bAllowSpace) {
		if(qry ==null) {
			qry = "";
		}
		
		StringBuffer token  = new StringBuffer();
		
		while(nCurrentPos  < qry.length()) {
			char ch = qry.charAt(nCurrentPos );
			
			switch(ch) {
			  case  ' ' : 
				  if(bAllowSpace) {
					  token.append(ch);
				  } else {
					  if(token.length() == 0) {
						  nBeforePos = nCurrentPos + 1;
					  } else {
						  return token.toString();
					  }
				  }

				  break;
			  case  '\t':
			  case  '\n' :
			  case  '\r':
				  if(token.length() == 0) {
					  nBeforePos = nCurrentPos + 1;
				  } else {
					  return token.toString();
				  }

				  break;
			  // A leading minus is read together with the digits or dots after it; the look-ahead
			  // leaves the cursor on the last digit, and the shared increment below steps past it.
			  case  '-' :  // for negative number
				  if((token.length() == 0)) {
					  while( nCurrentPos+1 < qry.length()) {
						  char c = qry.charAt(nCurrentPos+1);
						  if(('0' <= c && c <= '9')
								  || (c == '.')
						  ) {
							  token.append(c);
							  nCurrentPos ++;
						  } else {
							  break;
						  }
					  }

					  if(token.length() > 0) {
						  token.insert(0, ch);
						  break;
					  }
				  }
				  // otherwise '-' is a single-character token like the symbols below
			  case  '{' :
			  case  '}' :
			  case  '[' :  // for kakutate-kakko
			  case  ']' :
			  case  '|' :
			  case  '<' :
			  case  '"' :
			  case  '\'' :
			  case  ',' :
			  case  '*' :
			  case  '=' :
			  case  '>' :
			  case  '(' :
			  case  ')' :
			  case  ':' :
			  case  '/':
			  case  '+':
			  case  '!' :
			  case  '&' : 
			  case  '%' : 
			  case  '?' :
			  case  '$' :
				 // The symbol is consumed only when nothing is pending; otherwise the pending text
				 // is returned and the symbol waits for the next call.
				 if(token.length() == 0) {
				     nCurrentPos ++;
				     token.delete(0, token.length());
				     token.append(ch);
				 }
				 
				 return token.toString();
				 
			  case  '\\' :
					// Only an escaped quote or backslash is kept, without its backslash. Any other
					// backslash ends pending text and is left for the next call, which returns it alone.
					if(nCurrentPos +1 < qry.length()) {
						char chr = qry.charAt(nCurrentPos +1);
						
						if(!(chr == '"' || chr == '\'' || chr == '\\') ) {
							   if(token.length() == 0) {
								   nCurrentPos ++;
								   token.append(ch);
							   }
							   return token.toString();
						} else {
							token.append(chr);
							nCurrentPos ++;
						}
					} else {
						return token.toString();
					}
					break;
			  default  : 
				  token.append(ch);
			}

			nCurrentPos ++;
		}

		return token.toString();
	}

	public String skip(String targetToken) {
		return skip(targetToken, true);
	}

	/**
	 * Concatenates tokens read with spaces kept until one equals targetToken exactly or the input
	 * ends, dropping tabs and line breaks between them. On "a b)c", skip(")") returns "a b)", or
	 * "a b" with bIncludeTarget false; either way the cursor ends after the target.
	 */
	public String skip(String targetToken, boolean bIncludeTarget) {
		StringBuffer token  = new StringBuffer();
    	String next = null;
    	
    	boolean bFound = false;
    	while(!bFound) {
    		next = getToken(true);
    		if(next == null || next.length() ==0 ) {
    			break;
    		}

    		if((next != null) && (next.equals(targetToken))) {
				bFound = true;
			}
    		
			if(bFound && !bIncludeTarget) {
				continue;
			}
			
    		token.append(next);    		
    	}

    	return token.toString();
	}
}
