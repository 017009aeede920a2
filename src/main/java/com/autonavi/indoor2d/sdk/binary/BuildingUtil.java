/*
 * Static helpers that turn big-endian byte runs into numbers and reverse byte order in ints,
 * shorts and longs.
 */
package com.autonavi.indoor2d.sdk.binary;

public class BuildingUtil {
	
	/**
	 * Reads b[startIndex] to b[startIndex+3], first byte most significant; for example 00 00 01 02
	 * gives 258. Needs four bytes in range, otherwise the array access throws.
	 */
	public static int byteToIntBigEndian(byte[] b,int startIndex){  
		int val = 0;  
		for(int i= startIndex;i < startIndex + 4;i++){  
			val =  val + ((b[i] & 0xff) << 8*(startIndex +3 - i));  
		}  
		return val;  
	}
	
	public static short byteToShortBigEndian(byte[] b,int startIndex){  
		short val = 0;  
		for(int i= startIndex;i < startIndex + 2;i++){  
			val =  (short) ( val + ((b[i] & 0xff) << 8*(startIndex + 1 - i )));  
		}  
		return val;  
	} 
	
	/**
	 * Each byte is widened to long before shifting, so shifts up to 56 bits keep their value.
	 */
	public static long byteToLongBigEndian(byte[] b,int startIndex){  
		long val = 0;  
		for(int i= startIndex;i < startIndex + 8;i++){  
			val =  val |( (long) (b[i] & 0xff) << (8* (startIndex + 7 - i )));  
		}  
		return val;  
	} 
	
	      
	   //大尾序到小尾序的转换   
	   public static int intToBigEndian(int n) {    
	       // Swaps all four bytes, so 0x12345678 becomes 0x78563412.
	       int b1=(n& 0xff) << 24;// 低八位换至高八位    
	       int b2=(n& 0xff00)<< 8;// 中低位换至中高位    
	       int b3=(n& 0xff0000) >> 8;// 中高位换至中低位    
	       int b4=(n & 0xff000000) >>> 24;// 高八位换至低八位    
	           
	       return b1 | b2 | b3 | b4;    
	   }   
	   //大尾序到小尾序的转换   
	   public static int shortToBigEndian(int n) {    
	       // Swaps the two low bytes; the short result is sign-extended, so 0x0080 returns
	       // 0xFFFF8000.
	       short temp = (short)n;
	       short b1=(short)((temp& 0xff) << 8);// 低八位换至高八位    
	       short b2=(short)((temp & 0xff00) >>> 8);// 高八位换至低八位    
	           
	       return b1 | b2;    
	   }   
	   
	   /** 
	     * 将一个8字节长度的 Long 型变量的字节顺序反转 
	     * @param l 将要反转字节顺序的长整型变量 
	     * @return 字节顺序反转后的长整型变量 
	     */  
	    public static long longToBigEndian(long l) {    
	        return ((l & 0xff00000000000000L) >>>56) | ((l & 0xff000000000000L) >>>40) | 
	        		((l & 0xff0000000000L) >>>24) | ((l & 0xff00000000L) >>>8)| 
	        		((l & 0xff000000L) <<8)| ((l & 0xff0000L) <<24)|  ((l & 0xff00L) << 40) | ((l & 0xffL) <<56);
	    }  
	   
}
