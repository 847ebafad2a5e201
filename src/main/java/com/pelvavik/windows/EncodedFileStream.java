package com.pelvavik.windows;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class EncodedFileStream extends FilterInputStream {
	
	static byte staticKey[]=
		"We309fToiIJhIw3HlGeiE1fEhRTo6IwIkjEa8hEgE3viY0qUug6FwiFe3EcjE2Tq1UwlY5kh6jEW2Ev".getBytes();
	byte dynamicKey[]=null;

	public EncodedFileStream(InputStream in, String dynamicKey) {
		super(in);
		this.dynamicKey=dynamicKey.getBytes();
		resetPositions();
	}

	private void resetPositions(){
		position1 = 0;
		position2 = 0;
	}
	int position1=0;
	int position2=0;
	
	// Next keystream byte: the static and dynamic keys cycle independently and are XORed together.
	byte getKeyByte(){
		byte result1=staticKey[position1];
		byte result2=dynamicKey[position2];
		position1++;
		if(position1>=staticKey.length)
			position1=0;
		position2++;
		if(position2>=dynamicKey.length)
			position2=0;
		return (byte)(result1 ^ result2);
	}
	
	public int read(byte b[], int off, int len) throws IOException{
		int readed=super.read(b, off, len);
		
		for(int i=0; i<readed; i++){
			b[off+i]=(byte)(b[off+i] ^ this.getKeyByte());
		}
		return readed;
		
	}
	public int read(byte[] b) throws IOException{
		// Read from the wrapped stream directly; super.read(b) would go through read(b, off, len) and decode twice.
		int readed=in.read(b);
		for(int i=0; i<readed; i++){
			b[i]=(byte)(b[i] ^ this.getKeyByte());
		}
		return readed;
	}
	public int read() throws IOException{
		int c=super.read();
		int b=-1;
		if(c!=-1){
			byte val=this.getKeyByte();
			// Bring the sign-extended XOR result back into 0..255.
			b=c ^ val;
			while(b<0) b+=256;
			while(b>255) b-=256;
		}
		return b;
	}
	public long skip(long n) throws IOException{
		long skiped=super.skip(n);
		
		// Keep the keystream in step with the bytes actually skipped.
		for(long i=0; i<skiped; i++){
			this.getKeyByte();
		}
		
		return skiped;
	}
    
	// Key positions at the mark; reset returns to them, or to the start when no mark was set.
	int markPosition1=0;
	int markPosition2=0;

	public synchronized void mark(int readlimit){
		super.mark(readlimit);
		markPosition1 = position1;
		markPosition2 = position2;
	}

	public synchronized void reset() throws IOException{
		super.reset();
		position1 = markPosition1;
		position2 = markPosition2;
	}

}
