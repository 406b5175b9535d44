package callaza.jas.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

import callaza.lib.util.ContentReader;
import callaza.lib.util.iContentReader;

/**
 *	HTTPS JSON(post application/json)방식 통신 접속을 위한 class
 */

public class HttpsJsonConnectorImpl extends HttpsConnectorImpl implements iHttpJsonConnector {
	// Attributes
		private		int					contentLength	= 0;					//	응답 컨텐츠의 길이
		/**
		 * These fields shadow the superclass fields of the same name. The getters below are
		 * overridden so they read the values set by this connect().
		 */
		private 	String 				contentType 	= null; 				//	컨텐츠 타입
		/**
		 * This connection is separate from the superclass one, which stays null for this class.
		 * The connection opened from an https URL is held through its HttpURLConnection supertype.
		 */
		private		HttpURLConnection	conn			= null;
	// Constructor
		protected HttpsJsonConnectorImpl() {
			super();
		}
		/**
		 *	생성자
		 *	@param host 요청 호스트
		 */
		protected HttpsJsonConnectorImpl( String host ) {
			super( host );
		}
		/**
		 *	생성자
		 *	@param host 요청 호스트명
		 *	@param port 요청 포트번호
		 */
		protected HttpsJsonConnectorImpl( String host, int port ) {
			super( host, port );
		}
		
	// Methods
		/**
		 *	정의된 정보를 가지고 네트워크에 접속한다.
		 *	@throws IOException
		 */
		public void connect() throws IOException {
			// The JSON body is always posted, whatever method was set earlier.
			super.setMethod( iHttpConnector.POST );
			// 1. 쿠키정보 만들기
				StringBuffer coo = null;
				String charset = super.getCharset();
				ArrayList cookies = super.getCookieList();
				if ( cookies!=null && cookies.size()>0 ) {
					coo = new StringBuffer();
					for (int i=0; i<cookies.size(); i++) {
						String arr[] = (String[]) cookies.get(i);
						if ( charset!=null && charset.length()>0 ) {
							coo.append( URLEncoder.encode(arr[0], charset) ).append( "=" );
							coo.append( URLEncoder.encode(arr[1], charset) ).append( "; " );
						} else {
							coo.append( arr[0] ).append( "=" );
							coo.append( arr[1] ).append( "; " );
						}
					}
				}
			// 2. 파라메터 값 처리 "{" + "a" + ":" + "b" + "}";
				StringBuffer postData = new StringBuffer();
				// HttpsConnectorImpl.getParameterList returns null when no parameter was added, so
				// the check is needed. Example: a=1 and b=2 give {"a" : "1","b" : "2"}. With a
				// charset, names and values are URL-encoded inside the quotes. No parameters leave
				// the body empty.
				ArrayList params = super.getParameterList();
				if ( params!=null && params.size()>0 ) {
					postData.append("{");
					for (int i=0; i<params.size(); i++) {
						String arr[] = (String[]) params.get(i);
						if( i>0 ) {
							postData.append(",");
						}
						if ( charset!=null && charset.length()>0 ) {
							postData.append("\"");
							postData.append( URLEncoder.encode(arr[0], charset) );
							postData.append( "\" : \"" );
							postData.append( URLEncoder.encode(arr[1], charset) );
							postData.append("\"");
						} else {
							postData.append( JSONObject.quote( arr[0] ) );
							postData.append( " : " );
							postData.append( JSONObject.quote( arr[1] ) );
						}
					}
					postData.append("}");
				}
			// 3. make url
				URL url = super.getURL();
				if ( url==null ) throw new IOException( "invalid URL: host=" + super.getHost() + ", uri=" + super.getURI() );
				this.conn = (HttpURLConnection) url.openConnection();
				if ( coo!=null ) {
					conn.setRequestProperty( "Cookie", coo.toString() );
				}
				ArrayList headers = super.getHeaderList();
				for (int i=0; headers!=null && i<headers.size(); i++) {
					conn.addRequestProperty( ((String[]) headers.get(i))[0], ((String[]) headers.get(i))[1] );
				}
				// apply method
					this.conn.setRequestMethod( super.getMethod() );
					// These headers must be set before conn.connect().
					this.conn.setRequestProperty( "Accept", "application/json" );
					this.conn.setRequestProperty( "Content-Type", "application/json;charset=UTF-8" );
				// apply post option
					this.conn.setDoOutput(true);
			// 4. 접속 후 설정
				conn.connect();
				// apply post data
					conn.getOutputStream().write( postData.toString().getBytes( "UTF-8" ) );
			// 5. read cookie
				int resCode = conn.getResponseCode();
				// 접속성공
					if ( HttpURLConnection.HTTP_OK == resCode ) {
						super.setConnected( true );
					}
				// error stream 출력
					if ( conn.getErrorStream() != null ) {
						iContentReader reader = ContentReader.getReader( conn.getErrorStream() );
						System.out.println( "error string : " + reader.readString() );
					}
				contentLength = conn.getContentLength();
				contentType   = conn.getContentType();
				// read cookie
					for (int i=1; true; i++) {
						String key = conn.getHeaderFieldKey( i ); 
						if ( key==null ) break; // no more header
						if ( key.toUpperCase().equals("Set-Cookie".toUpperCase()) ) {
							String val = conn.getHeaderField( i );
							String cooName = val.substring( 0, val.indexOf("=") );
							// 속성이 없는 쿠키는 ';' 이 없다
							int cooEnd = val.indexOf(";");
							if ( cooEnd < 0 ) cooEnd = val.length();
							String cooVal  = val.substring( val.indexOf("=")+1, cooEnd );
							// addCookie creates the superclass list when it is null, so getCookieValue
							// finds the cookie and the next connect() sends it.
							super.addCookie( cooName, cooVal );
						}
					}
		}
		/**
		 *	접속을 해제한다.
		 */
		public void disconnect() throws IOException {
			super.setConnected(false);
			this.conn.disconnect();
			// After this call the stream getters need a new connect() before use.
			this.conn = null;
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
			return ( this.contentType == null ) ? "application/octet-stream" : this.contentType;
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
}
