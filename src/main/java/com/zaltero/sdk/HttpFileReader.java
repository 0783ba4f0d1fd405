/*
 * Gives the native reader random access to a remote file. Reads are served from a local cache
 * file, filled in 32768-byte blocks through HTTP Range requests. The constructor fixes the file
 * size, probing the server when 0 is given, and the block count. readBlock requests everything
 * from the first uncached block through the last needed block, records those blocks, then copies
 * the bytes out of the cache. A redirect found by a probe replaces uri for later reads. Each
 * network call runs on its own short-lived executor while the caller blocks on the result, and
 * release closes and deletes the cache file.
 */
package com.zaltero.sdk;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.zaltero.sdk.common.fxcrt.FileReaderCallback;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

class HttpFileReader extends FileReaderCallback
{
	private String cacheDir = "/mnt/sdcard/ZalteroSDK/AsyncFile/";
	private String cacheFileName = null;
	/**
	 * Opened lazily by the first readBlock. Opening it empties the block record, so the record
	 * always describes this file.
	 */
	protected RandomAccessFile cacheFile = null;
	protected int fileSize = 0;
	private int blockCount = 0;
	/**
	 * Keys are indexes of blocks already written to cacheFile. Only the presence of a key matters,
	 * and every value is null.
	 */
	private HashMap<Integer,Object> downloadedBlocks = null;
	private Uri uri = null;
	
	public HttpFileReader( Uri uri, String cacheDir, int fileSize )
	{
		this.uri = uri;
		this.cacheDir = cacheDir;
		if( !cacheDir.endsWith("/"))
			this.cacheDir += "/";
		cacheFileName = UUID.randomUUID().toString();	
		// A size of 0 starts a blocking probe, which may follow redirects and replace uri. If the
		// probe fails, fileSize stays 0, and every readBlock then fails its range check.
		if( fileSize == 0 )
			this.fileSize = getContentLength(this.uri.toString());
		else
			this.fileSize = fileSize;
		// For example, a fileSize of 100000 gives 100000/32768 + 1 = 4 blocks, with indexes 0 to
		// 3.
		blockCount = this.fileSize/32768 + 1;
		downloadedBlocks = new HashMap<Integer,Object>(blockCount);
	}
	
	/**
	 * Leaves uri null, so readBlock returns false and release does nothing until a subclass sets
	 * state.
	 */
	public HttpFileReader()
	{
	}
	
	/**
	 * Subclass hook. It gets the absolute redirect target before the probe is repeated there.
	 */
	protected void onRedirect(String redirect){}
	
	/**
	 * Only a 200 reply fills the result. A 301 or 302 stores the target in uri and recurses on it.
	 * Any other code, or an exception, returns length 0 and a null etag.
	 */
	private FileInfo requestFileInfo(@NonNull final String url)
	{
		FileInfo fi = new FileInfo();
		HttpURLConnection conn = null;
		
		try 
		{
			URL theUrl = new URL(url);
			conn = (HttpURLConnection) theUrl.openConnection();
			conn.setConnectTimeout(15000);
			conn.setRequestMethod("GET");
			// Asking for identity encoding keeps the reported length and range offsets in raw,
			// uncompressed bytes.
			conn.setRequestProperty("Accept-Encoding", "identity");
			configureConnection(conn);
			final int responseCode = conn.getResponseCode();
			if ( responseCode == HttpURLConnection.HTTP_OK)
			{
				fi.contentLength = conn.getContentLength();
				fi.etag =  conn.getHeaderField("etag");
				if( fi.etag == null )
					fi.etag = "";
			}
			else if ( responseCode == HttpURLConnection.HTTP_MOVED_PERM
					|| responseCode == HttpURLConnection.HTTP_MOVED_TEMP )
			{
				String newUrl = conn.getHeaderField("Location");
				if (newUrl == null) 
					newUrl = conn.getHeaderField("location");
				// A Location header without a scheme is joined to the original URL's scheme and
				// authority.
				if (!newUrl.startsWith("http://") && !newUrl.startsWith("https://")) 
				{
					URL orginalUrl = new URL(url);
					newUrl = orginalUrl.getProtocol() + "://" + orginalUrl.getAuthority() + newUrl;
				}
				uri = Uri.parse(newUrl);
				onRedirect(newUrl);
				return requestFileInfo(newUrl);
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally
		{
			if( conn != null )
				conn.disconnect();
		}
		
		return fi;
	}

    /**
     * Subclass hook, run on every connection after the defaults are set and before the response is
     * read.
     */
    protected void configureConnection(@NonNull HttpURLConnection connection){}
	
	@Override
	public int getSize() 
	{
		return fileSize;
	}

	@Override
	public boolean readBlock(final byte[] buffer, final int offset, final long size) 
	{
		boolean result = false;
		if( uri == null ) return result;
		// Rejects reads that fall outside the file. With a fileSize of 100000, an offset of 99000
		// with a size of 2000 fails, because 101000 exceeds the file size.
		if( offset < 0 || offset >= fileSize || size <= 0 ||  size > fileSize || (offset+size) > fileSize )
			return result;
		
		// The download runs on a worker thread, and this call waits on future.get. If the wait is
		// interrupted or the task throws, the result is false.
		ExecutorService executorService = Executors.newCachedThreadPool();
		Future<Boolean> future =executorService.submit(new Callable<Boolean>()
		{
			@Override
			public Boolean call() throws Exception 
			{
				boolean result = false;
				HttpURLConnection httpConn = null;
				try 
				{
					URL theUrl = new URL(uri.toString());	
					httpConn = (HttpURLConnection) theUrl.openConnection();
					httpConn.setConnectTimeout(15000);
					httpConn.setRequestMethod("GET");
					httpConn.setRequestProperty("Accept-Encoding", "identity");
					configureConnection(httpConn);
					// For example, an offset of 40000 with a size of 30000 gives startBlock
					// 40000/32768 = 1 and endBlock 70000/32768 = 2.
					int startBlock = offset / 32768;
					int endBlock = (int) ((offset+size)/32768);
					
					if( cacheFile == null )
					{
						File cacheFileDir = new File(cacheDir);
						if( !(cacheFileDir.exists() && cacheFileDir.isDirectory()) )
							cacheFileDir.mkdirs();
						cacheFile  = new RandomAccessFile( cacheDir+cacheFileName, "rwd" );
						downloadedBlocks.clear();
					}
					
					boolean downloadMissingBlock = false;
					// Only the first uncached block is looked for. From there through endBlock
					// everything is requested again, including any blocks already cached.
					for(int i=startBlock;i<=endBlock;i++)
					{
						if( !downloadedBlocks.containsKey(i) )
						{
							downloadMissingBlock = true;
							startBlock = i;
							break;
						}
					}
					
					if( downloadMissingBlock )
					{
						// Continuing the example with block 1 missing, the range runs from byte
						// 32768 to (2-1+1)*32768 + 32768 - 1 = 98303, capped at fileSize.
						int firstPosition = startBlock*32768;
						int endPosition = (endBlock-startBlock+1)*32768 + firstPosition - 1;
						if( endPosition > fileSize )
							endPosition = fileSize;
						httpConn.setRequestProperty("Range", "bytes="+firstPosition+"-"+endPosition);
						// Only 206 Partial Content is accepted. A 200 carrying the whole body, or
						// any other code, fails the read and records no blocks.
						if( httpConn.getResponseCode() == 206 )
						{
							InputStream input = httpConn.getInputStream();	
							cacheFile.seek(firstPosition);
							int len = 0;
							byte[] buff = new byte[1024];
							while( (len = input.read(buff)) != -1 )
								cacheFile.write(buff,0,len);	
							input.close();
						}
						else
							return result;
						// Blocks are recorded only after the whole body has been written, so a
						// failed transfer leaves them marked missing.
						for(int i=startBlock;i<=endBlock;i++)
							downloadedBlocks.put(i, null);
					}
					// Blocks sit at their own file positions in the cache, so the requested offset
					// can be used directly.
					cacheFile.seek( offset );
					cacheFile.read(buffer,0,(int) size);
					result = true;
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
				finally
				{
					if( httpConn != null )
						httpConn.disconnect();
				}
				return result;
			}
		});
		
		try 
		{
			result = future.get();
		} 
		catch (InterruptedException e) 
		{
			e.printStackTrace();
		} 
		catch (ExecutionException e) 
		{
			e.printStackTrace();
		}
		executorService.shutdown();
		return result;
	}

	/**
	 * Does nothing when uri is null. Otherwise it closes the cache file and deletes it by name. A
	 * later readBlock would then open a new, empty cache under the same name.
	 */
	@Override
	public void release() 
	{
		if( uri == null ) return;
		try
		{
			if( cacheFile != null )
			{
				cacheFile.close();
				cacheFile = null;
			}
			new File(cacheDir+cacheFileName).delete();
		}
		catch(IOException ioe)
		{
			ioe.printStackTrace();
		}
	}

	/**
	 * Runs the same probe as requestFileInfo but returns only the length. On a redirect it updates
	 * uri and goes back through getContentLength, which starts another executor. A failure or an
	 * unexpected code gives 0.
	 */
	private int requestContentLength( @NonNull final String url )
	{		
		HttpURLConnection conn = null;
		int contentLength = 0;
		try 
		{
			URL theUrl = new URL(url);
			conn = (HttpURLConnection) theUrl.openConnection();
			conn.setConnectTimeout(15000);
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Accept-Encoding", "identity");
			configureConnection(conn);
			final int responseCode = conn.getResponseCode();
			if ( responseCode == HttpURLConnection.HTTP_OK)
			{
				return conn.getContentLength();
			}
			else if ( responseCode == HttpURLConnection.HTTP_MOVED_PERM || responseCode == HttpURLConnection.HTTP_MOVED_TEMP )
			{
				String newUrl = conn.getHeaderField("Location");
				if (newUrl == null) 
					newUrl = conn.getHeaderField("location");
				if (!newUrl.startsWith("http://") && !newUrl.startsWith("https://")) 
				{
					URL orginalUrl = new URL(url);
					newUrl = orginalUrl.getProtocol() + "://" + orginalUrl.getAuthority() + newUrl;
				}
				uri = Uri.parse(newUrl);
				return getContentLength(newUrl);
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally
		{
			if( conn != null )
				conn.disconnect();
		}
		return contentLength;
	}

	/**
	 * Android rejects network I/O on the main thread, so the probe runs on a worker while the
	 * caller waits. If the wait is interrupted or the task throws, the result is an empty FileInfo
	 * with length 0.
	 */
	public FileInfo getFileInfo( @NonNull final String url)
	{	
		ExecutorService executorService = Executors.newCachedThreadPool();
		
		Future<FileInfo> future =executorService.submit(new Callable<FileInfo>()
		{
			@Override
			public FileInfo call() throws Exception 
			{
				return requestFileInfo(url);
			}
		});
		FileInfo contentinfo = new FileInfo();
		try
		{
			contentinfo = future.get();
		} 
		catch (InterruptedException e) 
		{
			e.printStackTrace();
		} 
		catch (ExecutionException e) 
		{
			e.printStackTrace();
		}
		executorService.shutdown();
		return contentinfo;
	}
	
	/**
	 * Blocking wrapper around requestContentLength on a worker thread. It returns 0 when the wait
	 * is interrupted or the task throws.
	 */
	protected int getContentLength( @NonNull final String url )
	{	
		ExecutorService executorService = Executors.newCachedThreadPool();
		int contentLength = 0;
		Future<Integer> future =executorService.submit(new Callable<Integer>()
		{
			@Override
			public Integer call() throws Exception 
			{
				return requestContentLength(url);
			}
		});
		
		try
		{
			contentLength = future.get();
		} 
		catch (InterruptedException e) 
		{
			e.printStackTrace();
		} 
		catch (ExecutionException e) 
		{
			e.printStackTrace();
		}
		executorService.shutdown();
		return contentLength;
	}
}
