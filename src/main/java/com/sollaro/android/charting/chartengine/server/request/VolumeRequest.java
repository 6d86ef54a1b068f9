package com.sollaro.android.charting.chartengine.server.request;

import com.sollaro.android.charting.chartengine.IDataRequester;
import com.sollaro.android.charting.chartengine.data.VisibleDataSet;
import com.sollaro.android.charting.chartengine.data.VolumeDataSet;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;
import com.sollaro.android.charting.interfaces.IDataProvider;

/**
 * VolumeRequest which represents a request for volume. 
 */
public class VolumeRequest extends Request
{
	/**
	 * The request whose first data set supplies the volume. This request fetches nothing itself.
	 */
	private Request _mainRequest;

	/**
	 * Constructor.
	 * @param attrs volume attributes
	 * @param rf the factory for creating new main request
	 * @param provider the data provider
	 * @param requester requester of data
	 */
	public VolumeRequest( Attributes attrs, RequestFactory rf, IDataProvider provider, IDataRequester requester ) throws Exception
	{
		super( attrs );
		// The main request is built by the factory from the "volumeof" attribute group.
		_mainRequest = rf.getRequest( attrs.getGroup( "volumeof" ), provider, requester );
	}

	/**
	 * Make volume data sets from the first data set of the main request.
	 * @throws RequestFailedException request failed exception
	 * @return array of data sets
	 */
	public VisibleDataSet[] makeDataSets() throws RequestFailedException
	{
		VisibleDataSet[] dataSets = _mainRequest.getDataSets();
		// Assumes the main request already has at least one data set.
		VisibleDataSet basis = dataSets[ 0 ];
		return new VisibleDataSet[]
		{
			new VolumeDataSet( _attribs, basis )
		};
	}

	/**
	 * Check for equal volume request. Volume requests are equal when their main requests are equal.
	 * @return boolean value.  True if volume request is equal to given volume request. False if volume request is not equal to given volume request.
	 */

	public boolean equals( Object obj )
	{
		boolean retval = false;
		try
		{
			// A null or non-VolumeRequest argument ends up in the catch and gives false.
			VolumeRequest vr = ( VolumeRequest ) obj;
			retval = _mainRequest.equals( vr._mainRequest );
		}
		catch ( Exception e )
		{
		}
		return retval;
	}

	/**
	 * Check is data required.
	 * @return boolean value.  True if data required. False if data is not required.
	 */

	public boolean dataRequired()
	{
		return _mainRequest.dataRequired();
	}

	/**
	 * Start fetching data.
	 */
	public void startFetchingData()
	{
		// Nothing to do here. All done from main request
	}

	/**
	 * Always false. This request is never refreshed by itself.
	 */
	public boolean updatableWithFreshData()
	{
		return false;	
	}


}
