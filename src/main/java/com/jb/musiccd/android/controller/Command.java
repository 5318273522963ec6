package com.jb.musiccd.android.controller;

import android.os.Handler;

/**
 * _isSuccess and _stateCode are set on failure, and replies go to _handler.
 */
public class Command {
    
    public int _cmdKey = 0;
    
    public long _id;
    
    public int _isSuccess = 0;
    
    public Object _param = null;
    
    public Object _resData = null;
    
    public String _stateCode = null;
    
    public Handler _handler = null;
    
    public boolean _isWaiting = true;
    
    public boolean _isCancel = false;
    
    public int _waitingResId = -1;
    
    public String _waitingMsg = null;
    
    public int _ReconnectNum = 0;
    
    public boolean _isFlashCache = false;
    
    private static long _lastId = 0;
    
    public Command(int cmdKey, Handler handler)
    {
        _cmdKey = cmdKey;
        _handler = handler;
        // The id is the creation time in ms, or one above the last id when that is not later, so
        // no two commands share it; Controller matches waiting and cancelled commands by this id
        // alone.
        synchronized (Command.class) {
            _id = Math.max(System.currentTimeMillis(), _lastId + 1);
            _lastId = _id;
        }
    }
    
}
