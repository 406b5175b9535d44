package callaza.jas.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 *	HTTP 접속을 위한 class
 */

public class HttpConnectorImpl implements iHttpConnector {
	// Attributes
		private		String		protocol			= "http";				//	프로토콜
		/**
		 * 13420010 selects POST; every other value means GET, here and in makeURL and connect.
		 */
		private		int			requestMethod		= iHttpConnector.POST;				//	요청매소드 (기본값:POST)
		private		String		host				= null;					//	호스트
		private		int			port				= 80;					//	포트
		private		String		uri					= null;					//	경로
		private		int			contentLength		= 0;					//	응답 컨텐츠의 길이
		private 	String 		contentType 		= null; 				//	컨텐츠 타입
		private		String		responseString		= null; 				//	응답 스트링
		private		ArrayList	cookies				= null;					//	쿠키 [][2]
		private		ArrayList	headers				= null;					//	추가 헤더 값 [][2]
		private		ArrayList	params				= null;					//	POST 전달 값 [][2]
		private		String		charset				= null;					//	인코딩 (기본값:지정안함)
	// resources
		private		URL					url				= null;
		/**
		 * Stays null until connect() runs. disconnect and the stream getters dereference it, so
		 * connect() must come first.
		 */
		private		HttpURLConnection	conn			= null;
		private		boolean				isConnected		= false;
	// Constructor
		protected HttpConnectorImpl() {
		}
		/**
		 *	생성자
		 *	@param host 요청 호스트
		 */
		protected HttpConnectorImpl( String host ) {
			this.setHost( host );
		}
		/**
		 *	생성자
		 *	@param host 요청 호스트명
		 *	@param port 요청 포트번호
		 */
		protected HttpConnectorImpl( String host, int port ) {
			this.setHost( host );
			this.setPort( port );
		}
		
	// Methods
		/**
		 *	요청 매소드 정의
		 *	@param method 13420010 이면 POST, 그 외의 값은 GET
		 */
		public void setMethod( int method ) {
			this.requestMethod = method;
		}
		/**
		 *	현재 정의된 요청 매소드 값을 리턴
		 *	@return 요청 매소드 값 "POST" or "GET"
		 */
		public String getMethod() {
			// Any value other than 13420010 yields "GET", so no other HTTP method can be chosen.
			return ( iHttpConnector.POST == requestMethod ) ? "POST" : "GET";
		}
		/**
		 *	요청할 호스트명을 정의
		 *	@param host 호스트명
		 */
		public void setHost( String host ) {
			this.host = host;
		}
		/**
		 *	요청할 호스트명 리턴
		 *	@return host 호스트명
		 */
		public String getHost() {
			return this.host;
		}
		/**
		 *	포트번호 정의
		 *	@param port 포트번호
		 */
		public void setPort( int port ) {
			this.port = port;
		}
		/**
		 *	포트번호 리턴
		 *	@return port 포트번호
		 */
		public int getPort() {
			return this.port;
		}
		/**
		 *	요청을 위한 URI 정의
		 *	@param uri URI
		 */
		public void setURI( String uri ) {
			this.uri = uri;
		}
		/**
		 *	정의된 요청을 위한 URI 리턴
		 *	@return uri URI
		 */
		public String getURI() {
			return this.uri;
		}
		/**
		 *	현재 네트워크 클래스에 정의된 정보를 가지고 URL 을 리턴한다
		 *	@return url URL
		 */
		protected URL getURL() {
			// The URL is rebuilt on every call, so it reflects the current host, port, URI and
			// GET parameters.
			this.makeURL();
			return this.url;
		}
		/**
		 *	요청 파라메터 추가
		 *	@param name 파라메터 name
		 *	@param val 파라메터 value
		 */
		public void  addParameter( String name, int val ) {
			this.addParameter( name, String.valueOf( val ) );
		}
		/**
		 *	요청 파라메터 추가
		 *	@param name 파라메터 name
		 *	@param val 파라메터 value
		 */
		public void  addParameter( String name, long val ) {
			this.addParameter( name, String.valueOf( val ) );
		}
		/**
		 *	요청 파라메터 추가
		 *	@param name 파라메터 name
		 *	@param val 파라메터 value
		 */
		public void  addParameter( String name, float val ) {
			this.addParameter( name, String.valueOf( val ) );
		}
		/**
		 *	요청 파라메터 추가
		 *	@param name 파라메터 name
		 *	@param val 파라메터 value
		 */
		public void  addParameter( String name, double val ) {
			this.addParameter( name, String.valueOf( val ) );
		}
		/**
		 *	요청 파라메터 추가
		 *	@param name 파라메터 name
		 *	@param val 파라메터 value
		 */
		public void  addParameter( String name, boolean val ) {
			this.addParameter( name, String.valueOf( val ) );
		}
		/**
		 *	요청 파라메터 추가
		 *	@param name 파라메터 name
		 *	@param val 파라메터 value
		 */
		public void  addParameter( String name, String val )  {
			// A null name or value is dropped without notice. Duplicate names are kept in order,
			// and all of them are sent.
			if ( name==null || val==null ) return;
			if ( this.params==null ) this.params = new ArrayList();
			String arr[] = new String[2];
			arr[0] = name;
			arr[1] = val;
			this.params.add( arr );
		}
		/**
		 *	추가된 요청 파라메터 전체 테이블 리턴
		 *	@return params 추가된 전체 파라메터 배열 String[0]=name , String[1]=value
		 */
		public ArrayList getParameterList() {
			// Creates the list on demand, so callers, including HttpJsonConnectorImpl, never
			// receive null here.
			if ( this.params==null ) this.params = new ArrayList();
			return this.params;
		}
		/**
		 *	요청 스트링 charset 지정
		 *	@param charset 인코딩
		 */
		public void setCharset( String charset ) {
			this.charset = charset;
		}
		/**
		 *	요청 스트링 charset 리턴
		 *	@return charset 인코딩
		 */
		public String getCharset() {
			// Returns "" rather than null when no charset is set. Callers test the length, so an
			// empty charset takes the no-charset branches.
			return ( this.charset != null ) ? this.charset: "";
		}
	// Protect Methods
		/**
		 *	최종 요청될 URL 문자열을 만든다
		 */
		private void makeURL() {
			StringBuffer url = new StringBuffer();
			// 1. build URL
				url.append( this.protocol );
				url.append( "://" );
				url.append( this.getHost() );
				url.append( ":" );
				url.append( this.getPort() );
				url.append( this.getURI() );
				// make parameter string for GET method
				if ( this.requestMethod!=iHttpConnector.POST && this.params!=null && this.params.size()>0 ) {
					url.append( "?" );
					for (int i=0; i<this.params.size(); i++) {
						String arr[] = (String[]) this.params.get(i);
						if ( i>0 ) {
							url.append( "&" );
						}
						if ( this.charset!=null && this.charset.length()>0 ) {
							try {
								String paramID = URLEncoder.encode( arr[0], this.charset );
								String paramValue = URLEncoder.encode( arr[1], this.charset );
								url.append( paramID ).append("=").append(paramValue);
							} catch (Exception ex2) {
								throw new RuntimeException( ex2.getMessage(), ex2 );
							}
						} else {
							// With no charset, the name and value are URL-encoded with the
							// platform default encoding.
							url.append( URLEncoder.encode( arr[0] ) );
							url.append( "=" );
							url.append( URLEncoder.encode( arr[1] ) );
						}
					}
				}
			// 2. set URL
				this.setURL( url.toString() );
		}
		/**
		 *	String을 URL형태로 변환한다
		 *	@param urlString 변환할 URL 문자열
		 */
		private void setURL( String urlString ) {
			if ( urlString==null ) return;
			// makeURL always starts with the protocol field, so strings built there already carry
			// the prefix.
			if( urlString.toLowerCase().startsWith("http://") == false ) {
				urlString = "http://"+urlString;
			}
			try {
				this.url = new URL( urlString );
			} catch (MalformedURLException ex) {
				ex.printStackTrace();
				// On a malformed string the URL stays null, and getURL returns null.
				this.url = null;
			}
		}
		/**
		 *	cookie 추가
		 *	@param name cookie name
		 *	@param val cookie value
		 */
		public void  addCookie( String name, String val ) {
			if ( name==null || val==null ) return;
			if ( this.cookies==null ) this.cookies = new ArrayList();
			String arr[] = new String[2];
			arr[0] = name;
			arr[1] = val;
			this.cookies.add( arr );
		}
		/**
		 *	추가된 쿠키 테이블 리턴
		 *	@return cookies 추가된 전체 쿠키 배열 String[0]=name , String[1]=value
		 */
		public ArrayList getCookieList() {
			return this.cookies;
		}
		/**
		 *	저장된 쿠키중 키와 매칭되는 값을 리턴한다.
		 */
		public String getCookieValue( String name ) {
			String ret = null;
			// The loop runs to the end, so when a name appears more than once the last value wins.
			// Received cookies are appended after added ones, so they take precedence. name must
			// not be null.
			for (int i=0; this.cookies!=null && i<this.cookies.size(); i++) {
				String val[] = (String[]) this.cookies.get(i);
				if ( name.equals(val[0]) ) {
					ret = val[1];
				}
			}
			return ret;
		}
		/**
		 *	추가 헤더 정보 추가
		 *	@param name 헤더 name
		 *	@param val 헤더 value
		 */
		public void  addHeader( String name, String val ) {
			if ( name==null || val==null ) return;
			if ( this.headers==null ) this.headers = new ArrayList();
			String arr[] = new String[2];
			arr[0] = name;
			arr[1] = val;
			this.headers.add( arr );
		}
		/**
		 *	추가 헤더 정보 리턴
		 *	@return headers 추가된 헤더 String[0]=name String[1]=value
		 */
		public ArrayList getHeaderList() {
			return this.headers;
		}
		/**
		 *	정의된 정보를 가지고 네트워크에 접속한다.
		 *	@throws IOException
		 */
		public void connect() throws IOException {
			// 1. 쿠키정보 만들기
				StringBuffer coo = null;
				// Example: cookies sid=abc and lang=ko give the header "sid=abc; lang=ko; ", with
				// a trailing separator.
				if ( this.cookies!=null && this.cookies.size()>0 ) {
					coo = new StringBuffer();
					for (int i=0; i<this.cookies.size(); i++) {
						String arr[] = (String[]) this.cookies.get(i);
						if ( this.charset!=null && this.charset.length()>0 ) {
							coo.append( URLEncoder.encode(arr[0], this.charset) ).append( "=" );
							coo.append( URLEncoder.encode(arr[1], this.charset) ).append( "; " );
						} else {
							coo.append( arr[0] ).append( "=" );
							coo.append( arr[1] ).append( "; " );
						}
					}
				}
			// 2. 파라메터 값 처리
				StringBuffer postData = new StringBuffer();
				if ( iHttpConnector.POST == this.requestMethod ) {
					for (int i=0; this.params!=null && i<this.params.size(); i++) {
						String arr[] = (String[]) this.params.get(i);
						if( i>0 ) {
							postData.append("&");
						}
						if ( this.charset!=null && this.charset.length()>0 ) {
							postData.append( URLEncoder.encode(arr[0], this.charset) );
							postData.append( "=" );
							postData.append( URLEncoder.encode(arr[1], this.charset) );
						} else {
							// The one-argument URLEncoder.encode uses the platform default
							// encoding.
							postData.append( URLEncoder.encode(arr[0]) );
							postData.append( "=" );
							postData.append( URLEncoder.encode( arr[1] ) );
						}
					}
				}
			// 3. make url
				this.makeURL();
				if ( this.url==null ) throw new IOException( "invalid URL: host=" + this.getHost() + ", uri=" + this.getURI() );
				// The cookie header, the method and the output flag must all be applied before
				// conn.connect(), because HttpURLConnection rejects them once connected.
				this.conn = (HttpURLConnection) url.openConnection();
				if ( coo!=null ) {
					conn.setRequestProperty( "Cookie", coo.toString() );
				}
				for (int i=0; this.headers!=null && i<this.headers.size(); i++) {
					conn.addRequestProperty( ((String[]) this.headers.get(i))[0], ((String[]) this.headers.get(i))[1] );
				}
				// apply method
					this.conn.setRequestMethod( this.getMethod() );
				// apply post option
					if ( iHttpConnector.POST == this.requestMethod ) {
						this.conn.setDoOutput(true);
					}
			// 4. 접속 후 설정
				conn.connect();
				// apply post data
					if ( iHttpConnector.POST == this.requestMethod ) {
						// The bytes come from the platform default charset, whatever charset was
						// set for encoding.
						conn.getOutputStream().write( postData.toString().getBytes() );
					}
			// 5. read cookie
				int resCode = conn.getResponseCode();
				// 접속성공
					if ( HttpURLConnection.HTTP_OK == resCode ) {
						// Only a 200 response sets the flag; any other code leaves it as it was.
						this.setConnected( true );
					}
				// Holds -1 when the response does not state a length.
				contentLength = conn.getContentLength();
				contentType   = conn.getContentType();
				// read cookie
					for (int i=1; true; i++) {
						String key = conn.getHeaderFieldKey( i ); 
						if ( key==null ) break; // no more header
						if ( key.toUpperCase().equals("Set-Cookie".toUpperCase()) ) {
							if ( this.cookies==null ) this.cookies = new ArrayList();
							String val = conn.getHeaderField( i );
							// Example: "sid=abc; Path=/" is stored as ["sid", "abc"]; attributes
							// after the first ';' are dropped. The header value needs an '=', or
							// substring throws.
							String cooName = val.substring( 0, val.indexOf("=") );
							// 속성이 없는 쿠키는 ';' 이 없다
							int cooEnd = val.indexOf(";");
							if ( cooEnd < 0 ) cooEnd = val.length();
							String cooVal  = val.substring( val.indexOf("=")+1, cooEnd );
							String headerVal[] = new String[2];
							headerVal[0] = cooName;
							headerVal[1] = cooVal;
							// Received cookies join the same list that connect() sends, so reusing
							// this object sends them on the next request.
							this.cookies.add( headerVal );
						}
					}
		}
		/**
		 *	응답 결과를 읽기 위해 InputStream 객체를 리턴한다
		 *	@return InputStream
		 */
		public InputStream getInputStream() throws IOException {
			return this.conn.getInputStream();
		}
		/**
		 *	POST 로 데이터를 전송하기 위한 OutputStream 객체를 리턴한다
		 *	@return java.io.OutputStream
		 */
		public OutputStream getOutputStream() throws IOException {
			return this.conn.getOutputStream();
		}
		/**
		 *	접속을 해제한다.
		 */
		public void disconnect() throws IOException {
			// The flag is cleared before conn.disconnect() is called.
			this.setConnected(false);
			this.conn.disconnect();
		}
		
		protected void setConnected(boolean connected) {
			this.isConnected = connected;
		}
		public boolean isConnected() {
			return this.isConnected;
		}
		/**
		 *	접속 후 응답 컨텐츠의 길이를 얻는다
		 */
		public int getContentLength() {
			return this.contentLength;
		}
		/**
		 *	접속 후 응답 컨텐츠의 타입을 얻는다
		 */
		public String getContentType() {
			// Falls back to "application/octet-stream" when the response has no Content-Type.
			return ( this.contentType == null ) ? "application/octet-stream" : this.contentType;
		}
}
