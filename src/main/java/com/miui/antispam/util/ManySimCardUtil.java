/*
 * Reads dual-SIM details through reflection on classes named only by string, so this code compiles
 * even where they are absent. Each method looks up a class by name, fetches a method or public
 * field, invokes or reads it, and turns the result into an int, a String, a list or the nested
 * SimInfo. getSimSlotById and the SimInfo constructor both turn a SIM id into a slot number. Every
 * caught reflection failure is logged or printed and replaced by a fallback: a count of 1, slot
 * -1, a null name or SimInfo, or an empty list.
 */
package com.miui.antispam.util;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ManySimCardUtil {


    /**
     * Starts at 1, so a failed lookup is reported as a single SIM.
     */
    public static int getAllSIMCount(Context context){
        int count = 1;
        try{
            Class sim = Class.forName("android.provider.Telephony$SIMInfo");
            Method getAllSIMCount = sim.getMethod("getAllSIMCount", Context.class);
            // getAllSIMCount is looked up as a static method, so invoke ignores the receiver; the
            // class object just fills that argument.
            Integer dataReturn = (Integer) getAllSIMCount.invoke(sim, context);
            count = dataReturn.intValue();
        } catch (ClassNotFoundException e) {
            Log.i("AntiSpam ManySimCardUtil", e.toString());
        } catch (NoSuchMethodException e) {
            Log.i("AntiSpam ManySimCardUtil", e.toString());
        } catch (IllegalAccessException e) {
            Log.i("AntiSpam ManySimCardUtil", e.toString());
        } catch (IllegalArgumentException e) {
            Log.i("AntiSpam ManySimCardUtil", e.toString());
        } catch (InvocationTargetException e) {
            Log.i("AntiSpam ManySimCardUtil", e.toString());
        }

        return count;
    }

    /**
     * Compares the id with mSimId of the first and then the second SIM info from the
     * GeminiSimManager instance, and returns that slot's constant. For example, with sim 7, info 1
     * holding 3 and info 2 holding 7, the result is getSlotId2(). With no match, or on a caught
     * failure, the result is -1.
     */
    public  static  int getSimSlotById(Context context, long simId) {

        int slot  = -1;
        try {
            Class geminiSimManager = Class.forName("miui.msim.telephony.GeminiSimManager");
            Method getInstance = geminiSimManager.getMethod("getInstance", Context.class);
            Object obj = getInstance.invoke(geminiSimManager, context);
            // Methods are then looked up on the instance's runtime class rather than the class
            // named in the string.
            geminiSimManager = obj.getClass();
            Method simInfo1 =
                    geminiSimManager.getMethod("getSimInfo1");
            Method simInfo2 =
                    geminiSimManager.getMethod("getSimInfo2");
            Object o1 = simInfo1.invoke(obj);
            Object o2 = simInfo2.invoke(obj);

            // A null info is skipped rather than failing the lookup. A match on the first info
            // returns at once, so the second is never read.
            if(o1!=null ){
                Field mSimId = o1.getClass().getField("mSimId");
                if(((Long)mSimId.get(o1)).longValue() == simId){
                    return getSlotId1();
                }
            }
            if(o2!=null ){
                Field mSimId = o2.getClass().getField("mSimId");
                if(((Long)mSimId.get(o2)).longValue() == simId){
                    slot = getSlotId2();
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return slot;
    }

    /**
     * Calls getSimDisplayName on the manager instance with the given int. A null result means one
     * of the caught exceptions occurred or the method itself returned null.
     */
    public static String getSimDisplayName(Context context, int simId) {

        try {
            Class geminiSimManager = Class.forName("miui.msim.telephony.GeminiSimManager");
            Method getInstance = geminiSimManager.getMethod("getInstance", Context.class);
            Object obj = getInstance.invoke(geminiSimManager, context);
            Method getSimDisplayName = geminiSimManager.getMethod("getSimDisplayName", int.class);
            return (String) getSimDisplayName.invoke(obj, simId);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }
	
	/**
	 * Reads the public static SLOT_ID1 constant. Because the field is static, the argument to get
	 * is ignored. The result is -1 when the class or field can't be reached.
	 */
	public static int getSlotId1 (){

        try {
            Class simSlot = Class.forName("miui.msim.util.SimCardUtils$SimSlot");
            Field slot1 = simSlot.getField("SLOT_ID1");
            return  (Integer)slot1.get(simSlot);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
	    return -1;
	}
	/**
	 * Same lookup as getSlotId1, but for SLOT_ID2.
	 */
	public static int getSlotId2(){
	    
        try {
            Class simSlot = Class.forName("miui.msim.util.SimCardUtils$SimSlot");
            Field slot2 = simSlot.getField("SLOT_ID2");
            return  (Integer)slot2.get(simSlot);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return -1;
	}

    /**
     * Wraps the first SIM info in a SimInfo. A null info from the manager still gives a SimInfo
     * with both fields at -1, while a caught reflection failure gives null.
     */
    public static SimInfo  getSimInfo1(Context context){

        try {
            Class geminiSimManager = Class.forName("miui.msim.telephony.GeminiSimManager");
            Method getInstance = geminiSimManager.getMethod("getInstance", Context.class);
            Object obj = getInstance.invoke(geminiSimManager, context);
            geminiSimManager = obj.getClass();
            Method getSimInfo1 = geminiSimManager.getMethod("getSimInfo1");
            return new SimInfo(context,getSimInfo1.invoke(obj));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return  null;

    }

    /**
     * Counterpart of getSimInfo1 for the second SIM info.
     */
    public static SimInfo  getSimInfo2(Context context){

        try {
            Class geminiSimManager = Class.forName("miui.msim.telephony.GeminiSimManager");
            Method getInstance = geminiSimManager.getMethod("getInstance", Context.class);
            Object obj = getInstance.invoke(geminiSimManager, context);
            geminiSimManager = obj.getClass();
            Method getSimInfo2 = geminiSimManager.getMethod("getSimInfo2");
            return new SimInfo(context,getSimInfo2.invoke(obj));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return  null;

    }


    /**
     * Wraps each object returned by getAllSIMList in a SimInfo, keeping the returned order. On a
     * caught failure, the list comes back empty.
     */
    public static List<SimInfo> getAllSIMList(Context context){

        List<SimInfo>  list  = new ArrayList<SimInfo>();

        try {
            Class sim = Class.forName("android.provider.Telephony$SIMInfo");
            Method getAllSIM = sim.getMethod("getAllSIMList", Context.class);
            @SuppressWarnings("unchecked")
            List<Object> dataReturn =(List<Object>) getAllSIM.invoke(sim,context);
            for(Object obj :dataReturn){
                SimInfo simInfo = new SimInfo(context,obj);
                list.add(simInfo);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }



        return list;
    }
	
	/**
	 * Holds one SIM's id and slot, both read once in the constructor and never refreshed.
	 */
	public static class SimInfo {

        public long mSimId;
        private int slotById;

	    public SimInfo(Context context ,Object obj){
	        
            // A null object marks an absent SIM with -1 in both fields. If reflection fails
            // partway, any field not yet set keeps its default of 0; mSimId is assigned before
            // slotById.
            if(obj != null){
                try {
                    Field mSimId = obj.getClass().getField("mSimId");
                    this.mSimId  = ((Long)mSimId.get(obj)).longValue();
                    // The slot comes from calling getSlotById on the wrapped object with its own
                    // id.
                    Method getSlotById  = obj.getClass().getMethod("getSlotById",Context.class,long.class);
                    slotById = ((Integer)getSlotById.invoke(obj,context,this.mSimId)).intValue();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }else{
                this.mSimId = -1;
                this.slotById =-1;
            }
        };

        /**
         * Returns the slot cached at construction; both arguments are ignored.
         */
        public int getSlotById(Context context , long simId){
            return slotById;
        }
    }
}
