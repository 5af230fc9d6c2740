/*
 * Builds one button per fixed demo action and adds them to the caller's layout in list order. Each
 * button's id and tag both carry the item's number, and clicks go to MainActivity, whose onClick
 * switches on that tag.
 */
package com.evtelix.demo;

import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class DemoButtons {
    private static class Item {
        public String name;
        public int id;

        public Item(int id, String name) {
            this.name = name;
            this.id = id;
        }
    }

    /**
     * Shared static list that init fills; it stays null until the first addViews call.
     */
    public static List<Item> events;

    public static void addViews(MainActivity activity, LinearLayout layout) {
        init();
        for (int i = 0; i < events.size(); i++) {
            Button button = new Button(activity);
            button.setText(events.get(i).name);
            button.setTag(events.get(i).id);
            button.setId(events.get(i).id);
            button.setOnClickListener(activity);
            layout.addView(button);
        }

    }

    /**
     * Fills the list only on the first call, so later addViews calls reuse the same six entries,
     * numbered 0 to 5, instead of adding duplicates.
     */
    private static void init(){
        if (events == null){
            events = new ArrayList<>();
            events.add(new Item(0, "00 登录"));
            events.add(new Item(1, "01 切换账号"));
            events.add(new Item(2, "02 角色创建上报"));
            events.add(new Item(3, "03 角色登录上报"));
            events.add(new Item(4, "04 角色升级上报"));
            events.add(new Item(5, "05 定额充值"));
        }
    }
}
