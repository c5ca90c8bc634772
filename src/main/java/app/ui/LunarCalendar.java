/*
 * Builds a year of month grids of up to 42 day cells (six Sunday-first weeks), pairing each
 * Gregorian date with a lunar date and note labels read from a text asset. readLunarData picks the
 * asset for the year and returns three raw strings: the previous year's last-month day list, the
 * full line for the year, and the next year's first-month day list. getYearCalendar parses these
 * and gives each month the trailing days of the month before and the leading days of the month
 * after, so the months can be drawn as full grids. The context must be set before either method
 * runs.
 */
package app.ui;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;

public class LunarCalendar {

    /**
     * Used only by readLunarData to reach the app's assets.
     */
    public Context context;
    
    public LunarCalendar(Context context)
    {
        this.context = context;
    }

    public ArrayList<LunarMonth> getYearCalendar(int year)
    {
        // Note labels: each day record stores positions into this array, so its order must match
        // the data files.
        String[] names = new String[] {"Balance Day", "Bing Chen", "Bing Shen", "Bing Wu", "Bing Xu", "Bing Yin", "Bing Zi", "Close Day", "Danger Day", "Destruction Day", "Ding Chou", "Ding Hai", "Ding Mao", "Ding Si", "Ding Wei", "Ding You", "Earth Dog", "Earth Dragon", "Earth Horse", "Earth Monkey", "Earth Ox", "Earth Pig", "Earth Rabbit", "Earth Rat", "Earth Rooster", "Earth Sheep", "Earth Snake", "Earth Tiger", "Establish Day", "Fire Dog", "Fire Dragon", "Fire Horse", "Fire Monkey", "Fire Ox", "Fire Pig", "Fire Rabbit", "Fire Rat", "Fire Rooster", "Fire Sheep", "Fire Snake", "Fire Tiger", "Full Day", "Geng Chen", "Geng Shen", "Geng Wu", "Geng Xu", "Geng Yin", "Geng Zi", "Gui Chou", "Gui Hai", "Gui Mao", "Gui Si", "Gui Wei", "Gui You", "Initiate Day", "Ji Chou", "Ji Hai", "Ji Mao", "Ji Si", "Ji Wei", "Ji You", "Jia Chen", "Jia Shen", "Jia Wu", "Jia Xu", "Jia Yin", "Jia Zi", "Metal Dog", "Metal Dragon", "Metal Horse", "Metal Monkey", "Metal Ox", "Metal Pig", "Metal Rabbit", "Metal Rat", "Metal Rooster", "Metal Sheep", "Metal Snake", "Metal Tiger", "Open Day", "Receive Day", "Remove Day", "Ren Chen", "Ren Shen", "Ren Wu", "Ren Xu", "Ren Yin", "Ren Zi", "Stable Day", "Success Day", "Water Dog", "Water Dragon", "Water Horse", "Water Monkey", "Water Ox", "Water Pig", "Water Rabbit", "Water Rat", "Water Rooster", "Water Sheep", "Water Snake", "Water Tiger", "Wood Dog", "Wood Dragon", "Wood Horse", "Wood Monkey", "Wood Ox", "Wood Pig", "Wood Rabbit", "Wood Rat", "Wood Rooster", "Wood Sheep", "Wood Snake", "Wood Tiger", "Wu Chen", "Wu Shen", "Wu Wu", "Wu Xu", "Wu Yin", "Wu Zi", "Xin Chou", "Xin Hai", "Xin Mao", "Xin Si", "Xin Wei", "Xin You", "Yi Chou", "Yi Hai", "Yi Mao", "Yi Si", "Yi Wei", "Yi You", "Monkey", "Rooster", "Dog", "Pig", "Rat", "Ox", "Tiger", "Rabbit", "Dragon", "Snake", "Horse", "Goat", "East", "South", "West", "North"};
        
        // Month labels looked up by the indexes in each month's second field, so its order must
        // also match the data files.
        String[] ganzhi = new String[] {"(Leap)", "Bing-Chen(Dragon)", "Bing-Chen(Dragon)(Leap)", "Bing-Shen(Monkey)", "Bing-Shen(Monkey)(Leap)", "Bing-Wu(Horse)", "Bing-Wu(Horse)(Leap)", "Bing-Xu(Dog)", "Bing-Yin(Tiger)", "Bing-Yin(Tiger)(Leap)", "Bing-Zi(Rat)", "Ding-Chou(Ox)", "Ding-Hai(Pig)", "Ding-Mao(Hare)", "Ding-Si (Snake)", "Ding-Si (Snake)(Leap)", "Ding-Wei(Sheep)", "Ding-You(Rooster)", "Geng-Chen(Dragon)", "Geng-Chen(Dragon)(Leap)", "Geng-Shen(Monkey)", "Geng-Wu(Horse)", "Geng-Wu(Horse)(Leap)", "Geng-Xu(Dog)", "Geng-Yin(Tiger)", "Geng-Zi(Rat)", "Gui-Chou(Ox)", "Gui-Hai(Pig)", "Gui-Mao(Hare)", "Gui-Si (Snake)", "Gui-Si (Snake)(Leap)", "Gui-Wei(Sheep)", "Gui-You(Rooster)", "Gui-You(Rooster)(Leap)", "Ji-Chou(Ox)", "Ji-Hai(Pig)", "Ji-Mao(Hare)", "Ji-Mao(Hare)(Leap)", "Ji-Si (Snake)", "Ji-Si (Snake)(Leap)", "Ji-Wei(Sheep)", "Ji-Wei(Sheep)(Leap)", "Ji-You(Rooster)", "Jia-Chen(Dragon)", "Jia-Chen(Dragon)(Leap)", "Jia-Shen(Monkey)", "Jia-Shen(Monkey)(Leap)", "Jia-Wu(Horse)", "Jia-Wu(Horse)(Leap)", "Jia-Xu(Dog)", "Jia-Xu(Dog)(Leap)", "Jia-Yin(Tiger)", "Jia-Yin(Tiger)(Leap)", "Jia-Zi(Rat)", "Ren-Chen(Dragon)", "Ren-Chen(Dragon)(Leap)", "Ren-Shen(Monkey)", "Ren-Wu(Horse)", "Ren-Wu(Horse)(Leap)", "Ren-Xu(Dog)", "Ren-Yin(Tiger)", "Ren-Yin(Tiger)(Leap)", "Ren-Zi(Rat)", "Wu-Chen(Dragon)", "Wu-Chen(Dragon)(Leap)", "Wu-Shen(Monkey)", "Wu-Shen(Monkey)(Leap)", "Wu-Wu(Horse)", "Wu-Xu(Dog)", "Wu-Yin(Tiger)", "Wu-Zi(Rat)", "Xin-Chou(Ox)", "Xin-Hai(Pig)", "Xin-Mao(Hare)", "Xin-Mao(Hare)(Leap)", "Xin-Si (Snake)", "Xin-Si (Snake)(Leap)", "Xin-Wei(Sheep)", "Xin-Wei(Sheep)(Leap)", "Xin-You(Rooster)", "Yi-Chou(Ox)", "Yi-Hai(Pig)", "Yi-Mao(Hare)", "Yi-Mao(Hare)(Leap)", "Yi-Si (Snake)", "Yi-Si (Snake)(Leap)", "Yi-Wei(Sheep)", "Yi-Wei(Sheep)(Leap)", "Yi-You(Rooster)"};
        
        String[] lunarData = readLunarData(year);
        
        ArrayList<LunarMonth> res = new ArrayList<LunarMonth>();
        // Only year, month and day are set below, and the weekday is computed from them. Calendar
        // is lenient by default, so a MONTH value of 12 rolls over to January of the next year.
        Calendar cal = Calendar.getInstance();
        
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, Calendar.JANUARY);
        cal.set(Calendar.DAY_OF_MONTH, 1);

        // Ranges from 1 (Sunday) to 7 (Saturday), so Jan 1 is preceded by WK-1 empty cells in a
        // Sunday-first row.
        int WK = cal.get(Calendar.DAY_OF_WEEK);
        // First December day to show, e.g. WK=4 (Wednesday) gives 29, so December 29 to 31 fill
        // the first row.
        int prevDiff = (31- WK +2);
        
        //days of the previous December that fill the first week of January
        LunarMonth prevM = new LunarMonth();
        // Skipped when Jan 1 is a Sunday or no previous-year data was found. The do-while runs
        // WK-1 times; for WK=4 it adds December 29, 30 and 31.
        if(WK > 1 && lunarData[0].length() > 0)
        {
            String[] chunkData = lunarData[0].split(";");
            do
            {     
                DayEntry de = new DayEntry();
                de.gregorianYear = year - 1;
                de.gregorianMonth = 12;
                de.gregorianDay = prevDiff;

                // December's day list starts on the 1st, so day prevDiff is at index prevDiff-1.
                String[] chunk = chunkData[prevDiff-1].split(",");
                String[] ext = chunk[0].split("-");
                de.lunarYear = Integer.parseInt(ext[0]);
                de.lunarMonth = Integer.parseInt(ext[1]);
                de.lunarDay = Integer.parseInt(ext[2]);

                // Sized to the fields after the date, so a day with only a date gets an empty
                // notes array.
                de.notes = new String[chunk.length-1];
                for(int i=1; i<chunk.length; i++)
                {
                    de.notes[i-1] = names[Integer.parseInt(chunk[i])];
                }

                prevM.days.add(de);
                prevDiff++;

            }while(--WK > 1);
        }
        //months of the requested year
        if(lunarData[1].length() > 1)
        {
            String[] monthNames = new String[]{"January", "February", "March", "April",
                "May", "June", "July", "August", "September", "October", "November", "December"};
            String[] months = lunarData[1].split("#");

            // January is built into prevM, so its list starts with the December carry-over days.
            LunarMonth lm = prevM;
            String monName = "";
            for(int m=0; m<months.length; m++)
            {
                try
                {
                    // Each month segment is "year-month:labelIndexes:dayList". Each day in the
                    // list is "lunarYear-lunarMonth-lunarDay,noteIndex,…".
                    String[] chunk = months[m].split(":");

                    String[] dt = chunk[0].split("-");

                    int cy = Integer.parseInt(dt[0]);
                    int cm = Integer.parseInt(dt[1]);                                

                    String[] monthdets = chunk[1].split(",");

                    monName="";

                    // From 2023 on, monthNote stays an empty string.
                    if(year < 2023)
                    {
                        monName = ganzhi[Integer.parseInt(monthdets[0])];
                        if(monthdets.length > 1)
                        {
                            monName += "-" + ganzhi[Integer.parseInt(monthdets[1])];
                        }
                    }

                    lm.monthNote = monName;
                    // The title comes from the segment's position m, not from the parsed month cm.
                    lm.title = monthNames[m] + " " + year;

                    chunk = chunk[2].split(";");

                    // gregorianDay is counted from the day's position in the list, starting at 1,
                    // not read from the data.
                    int day = 0;
                    
                    for(int dl=0; dl<chunk.length; dl++)
                    {
                        DayEntry de = new DayEntry();
                        de.gregorianYear = cy;
                        de.gregorianMonth = cm;
                        de.gregorianDay = ++day;

                        String[] dch = chunk[dl].split(",");
                        String[] ydt = dch[0].split("-");

                        de.lunarYear = Integer.parseInt(ydt[0]);
                        de.lunarMonth = Integer.parseInt(ydt[1]);
                        de.lunarDay = Integer.parseInt(ydt[2]);

                        de.notes = new String[dch.length-1];
                        for(int i=1; i<dch.length; i++)
                        {
                            de.notes[i-1] = names[Integer.parseInt(dch[i])];
                        }

                        lm.days.add(de);                    
                    }
                    
                    // The next month's list is created here and filled first with this month's
                    // last week-1 days.
                    res.add(lm);
                    lm = new LunarMonth();

                    //adjust weeks
                    cal.set(Calendar.YEAR, year);
                    // For m=11 this gives the weekday of next year's Jan 1. The list prepared for
                    // that case is never added to res.
                    cal.set(Calendar.MONTH, m+1);
                    cal.set(Calendar.DAY_OF_MONTH, 1);

                    int week = cal.get(Calendar.DAY_OF_WEEK);

                    // The size includes this month's own leading carry-over days, but the last
                    // entries are still its final days. Example: February 1 on a Thursday gives
                    // week=5; January with 3 carry-over days has size 34, so prevMInd=30 and
                    // entries 30 to 33 (January 28 to 31) are copied.
                    int prevMInd = res.get(m).days.size() - week + 1;
                    while(week > 1)
                    {
                        lm.days.add(res.get(m).days.get(prevMInd));
                        prevMInd++;
                        week--;
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                    break;
                }
            }
            
            //pad each month to six weeks with days of the next month
            for(int m=0; m<11; m++)
            {
                cal.set(Calendar.YEAR, year);
                cal.set(Calendar.MONTH, m+1);
                cal.set(Calendar.DAY_OF_MONTH, 1);
                
                int week = cal.get(Calendar.DAY_OF_WEEK);
                // The next month's list begins with week-1 carried-over days, so its day 1 is at
                // index week-1. Example: March 1 on a Friday gives week=6 and pos=5.
                int pos = week-1;
                
                // 42 is six rows of seven days.
                while(res.get(m).days.size() < 42)
                {
                    res.get(m).days.add(res.get(m+1).days.get(pos++));
                }
            }
        }
                
        int size =  res.get(11).days.size();        
        if(size < 42)
        {
            if(lunarData[2].length() > 0)
            {
                // m is the day of next January being added, starting at 1.
                int m =1;
                String[] chunkData = lunarData[2].split(";");

                while(size < 42)
                {
                    try
                    {
                        DayEntry de = new DayEntry();
                        de.gregorianYear = year+1;
                        de.gregorianMonth = 1;
                        de.gregorianDay = m;

                        String[] chunk = chunkData[m-1].split(",");
                        String[] ext = chunk[0].split("-");

                        // Entries with an empty lunar part are not added, but size still advances.
                        if(!TextUtils.isEmpty(ext[0]))
                        {
                            de.lunarYear = Integer.parseInt(ext[0]);
                            de.lunarMonth = Integer.parseInt(ext[1]);
                            de.lunarDay = Integer.parseInt(ext[2]);

                            de.notes = new String[chunk.length-1];
                            for(int i=1; i<chunk.length; i++)
                            {
                                de.notes[i-1] = names[Integer.parseInt(chunk[i])];
                            }
                            
                            res.get(11).days.add(de);
                        }
                        m++;
                        size++;
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                        break;
                    }
                }
            }
        }
        
        return res;
    }
    
    public final String[] readLunarData(int year)
    {
        // Defaults to empty strings, so the caller's length checks see missing lines or a failed
        // read as no data.
        String[] res = new String[]{"","", ""};
        
        // Each asset holds a decade ending in a multiple of ten. For example, 2024 gives 2021.txt,
        // and 2030 (year%10==0) also gives 2021.txt.
        String archivename = year%10==0 ? "" + (year-9) + ".txt" : "" + ((year/10*10)+1) + ".txt";
        InputStream inputStream = null;
        InputStreamReader inputreader = null;
        BufferedReader buffreader = null;
        
        try
        {
            inputStream = context.getResources().getAssets().open("lunar/" + archivename, AssetManager.ACCESS_RANDOM);
            inputreader = new InputStreamReader(inputStream);
            buffreader = new BufferedReader(inputreader);
            String line;

            while((line=buffreader.readLine()) != null)
            {
                // The year's line is kept whole; getYearCalendar splits it into months.
                if(line.startsWith(""+year))
                {
                     res[1] = line;
                }
                else if(line.startsWith(""+(year-1)))
                {
                    String[] months = line.split("#");
                    // The last '#' segment is the previous year's final month. Field 2 after ':'
                    // is its day list.
                    res[0] = months[months.length-1].split(":")[2];
                }
                else if(line.startsWith(""+(year+1)))
                {
                     // The first month's day list of the next year is kept, and reading stops
                     // here. Lines after it are never examined, so the other two lines must come
                     // before it in the file.
                     res[2] = line.split("#")[0].split(":")[2];
                     break;
                }
            }
        }
        catch (Exception e)
        {
            // A failure is only printed. Slots not filled yet stay empty and nothing is thrown to
            // the caller.
            e.printStackTrace();
        }
        finally
        {
            try
            {
                // Each object is closed only if it was created before a failure.
                if(inputreader != null)
                {
                    inputreader.close();
                }

                if(inputStream != null)
                {
                    inputStream.close();
                }

                if(buffreader != null)
                {
                    buffreader.close();
                }
            }
            catch(Exception io)
            {
                io.getMessage();
            }
        }
        
        return res;
    }
}
