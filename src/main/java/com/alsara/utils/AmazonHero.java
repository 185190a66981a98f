package com.alsara.utils;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.amazon.device.home.GroupedListHeroWidget;
import com.amazon.device.home.GroupedListHeroWidget.Group;
import com.amazon.device.home.GroupedListHeroWidget.ListEntry;
import com.amazon.device.home.GroupedListHeroWidget.VisualStyle;
import com.amazon.device.home.HeroWidgetIntent;
import com.amazon.device.home.HomeManager;

import java.util.ArrayList;
import java.util.List;

public class AmazonHero {

	private HomeManager mHomeManager;
	private GroupedListHeroWidget mWidget;
	private Context	myContext;
	private Activity myActivity;
	private HeroData	heroData;
	private boolean isError = false;

	private class HeroItem
	{
		public int Index;
		public String Name;
		public Uri IconUri;
		public String urlName;
		public String packageName;
	}

	private class HeroData extends ArrayList<HeroItem>
	{
		public VisualStyle visualStyle;
		public String groupName;
		public String broadcastName;
	}

	public boolean CreateHeroWidgets(Activity activity, Context context)
	{
		try	{
			myContext	=	context;
			myActivity	=	activity;

			mHomeManager = HomeManager.getInstance (myContext);

			// Create a grouped list instance
			mWidget = new GroupedListHeroWidget();
			return(true);
		}
		catch (IllegalArgumentException exception){
			Log.e("StartupActivity", "No HomeManager instance is available for this application", exception);
			isError	=	true;
		}
		catch (NoClassDefFoundError notFound){
			Log.e("StartupActivity", "HomeManager class not found");
			isError	=	true;
		}
		return(false);
	}

	public boolean CreateHeroGroup(VisualStyle visualStyle, String groupName, String broadcastName)
	{
		if (isError) return(false);

		heroData	=	new HeroData();
		heroData.visualStyle	=	visualStyle;
		heroData.groupName		=	groupName;
		heroData.broadcastName	=	broadcastName;
		return(true);
	}

	public void AddHeroWidget(int	Index, String Name, Uri IconUri, String urlName, String packageName)
	{
		if (isError) return;

		HeroItem	item	=	new HeroItem();
		item.Index	=	Index;
		item.Name	=	Name;
		item.IconUri=	IconUri;
		item.urlName=	urlName;
		item.packageName=	packageName;

		heroData.add(item);
	}

	public boolean CreateHero() {
		if (isError) return(false);

		try {
			// Create a grouped list instance
			mWidget = new GroupedListHeroWidget();

			// Add the grouped list to a collection object
			List<Group> groups = new ArrayList<Group>();

			// Create a grouped list group to add your list entries to
			Group group = CreateHeroGroup();

			// Add the list entries to a collection
			groups.add (group);

			// Add the collection of groups -> list entries to the grouped list
			mWidget.setGroups (groups);

			// Update widget -- Call the API to display the Grouped list as a widget
			mHomeManager.updateWidget (mWidget);
			return(true);
		} catch (IllegalArgumentException exception) {
			Log.e("Hero", null, exception);
		}
		return(false);
	}

	public Group CreateHeroGroup()
	{
		if (isError) return(null);

		// Create a grouped list group to add your list entries to
		Group group = new GroupedListHeroWidget.Group();

		// Create a collection of list entries
		List<GroupedListHeroWidget.ListEntry> listEntries = new ArrayList<ListEntry>();

		// Add a name to the grouped list group
		group.setGroupName(heroData.groupName);
		for (HeroItem item : heroData) {
			ListEntry listEntry	=	CreateHeroListEntry(heroData.visualStyle,heroData.groupName, heroData.broadcastName,item);

			// Add the list entry to the collection
			listEntries.add (listEntry);
		}
		// Add the collection of list entries to the group
		group.setListEntries (listEntries);
		return(group);
	}

	private ListEntry CreateHeroListEntry(VisualStyle visualStyle,String groupName, String broadcastName,HeroItem item)
	{
		if (isError) return(null);

		HeroWidgetIntent intent = new HeroWidgetIntent(broadcastName );

		// "0" prefix marks a url, "1" a package name
		if (item.urlName.length()>1)
			intent.setData("0"+item.urlName);
		else
			intent.setData("1"+item.packageName);
		
		ListEntry	entry	=	new ListEntry(myActivity)
		.setContentIntent(intent)
		.setVisualStyle(visualStyle)
		.setPrimaryText(item.Name)
		.setPrimaryIcon(item.IconUri);

		return(entry);
	}

}
