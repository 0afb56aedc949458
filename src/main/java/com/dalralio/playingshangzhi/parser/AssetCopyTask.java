/*
 * Copies one asset into targetDir under the same relative name, creating missing parent folders,
 * then posts message 4 with the target path to the owner's handler. The asset is read through a 1
 * KB buffer until read reports the end with -1. An IOException is only printed and the message is
 * sent either way, so the handler gets the path whether or not the copy finished.
 */
package com.dalralio.playingshangzhi.parser;

import android.content.Context;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class AssetCopyTask implements Runnable{
	
	final ShareController owner;
	
	private final String fileName;
	
	private final String targetDir;
	
	private final Context context;
	
	AssetCopyTask(ShareController owner 
			,String targetDir, String fileName,Context context){
		this.owner = owner;
		this.targetDir = targetDir;
		this.fileName = fileName;
		this.context = context;
	}

	@Override
	public void run(){
		try{
			File picFile = new File(targetDir+"/"+fileName);
			File parentFile = new File(picFile.getParent());
			if(!parentFile.exists()){//判断路径是否存在，不存在新建
				parentFile.mkdirs();
			}
			OutputStream out = new FileOutputStream(targetDir + "/" + fileName);
			InputStream in = context.getAssets().open(fileName);
			byte[] buffer = new byte[1024];
			// 读取第一个buffer
			int length = in.read(buffer);
			while (length > 0) {
				out.write(buffer, 0, length);
				length = in.read(buffer);
			}
			out.flush();
			in.close();
			out.close();
		}catch(IOException e){
			e.printStackTrace();
		}
		Message m = new Message();
		m.what = 4;
		m.obj = targetDir + "/" + fileName;
		
		owner.handler.sendMessage(m);
	}

}
