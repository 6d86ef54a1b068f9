package com.sollaro.android.charting.chartengine.data;

import com.sollaro.android.charting.chartengine.IDataRequester;
import com.sollaro.android.charting.chartengine.awtsurrogate.Dimension;
import com.sollaro.android.charting.chartengine.graphics.DataSetsGroup;
import com.sollaro.android.charting.chartengine.server.request.Request;
import com.sollaro.android.charting.chartengine.server.request.RequestFactory;
import com.sollaro.android.charting.chartengine.server.request.RequestFailedException;
import com.sollaro.android.charting.chartengine.treebuilder.node.AttributeException;
import com.sollaro.android.charting.chartengine.treebuilder.node.Attributes;
import com.sollaro.android.charting.chartengine.treebuilder.node.InvalidAttributeException;
import com.sollaro.android.charting.chartengine.treebuilder.node.SubtreeNode;
import com.sollaro.android.charting.interfaces.IDataProvider;

import java.util.Vector;

/**
 * Builds a DataSetsGroup from the data requests described by an attribute tree.
 */
public class DataSetFactory {

	private final RequestFactory _requestFactory;
	private final Attributes _attribs;
	private final IDataProvider _dataProvider;
	private final IDataRequester _dataRequester;
	private Request requests[];
	/**
	 * When null, or when the attributes have no group by this name, the "source" group is used.
	 */
	private String _groupName = null;
	
	public DataSetFactory(Attributes attribs, RequestFactory requestFactory, IDataProvider dataProvider, IDataRequester dataRequester) throws AttributeException
	{
		super();
		_requestFactory = requestFactory;
        _attribs = attribs;
        _dataProvider = dataProvider;
        _dataRequester = dataRequester;
	}
	
	public DataSetFactory(Attributes attribs, RequestFactory requestFactory, String groupName, IDataProvider dataProvider, IDataRequester dataRequester) throws AttributeException
	{
		super();
		_requestFactory = requestFactory;
		_attribs = attribs;
		_dataProvider = dataProvider;
		_dataRequester = dataRequester;
		_groupName = groupName;
	}

	public DataSetsGroup getDataSetsGroup(Dimension d) throws AttributeException
	{
		// Requests are rebuilt from the attributes on every call, replacing the previous array.
		requests = getRequests(_requestFactory, _attribs, _dataProvider, _dataRequester);

        Vector datasetsVector = new Vector();

        for (int requestIndex = 0; requestIndex < requests.length; requestIndex++)
        {
            try {
                VisibleDataSet[] dss = requests[requestIndex].getDataSets();
                //in some cases DataSets can be NULL and this is not a problem
                if (dss != null)
                {
                    for (int dsIndex = 0; dsIndex < dss.length; dsIndex++)
                    {
                        datasetsVector.addElement(dss[dsIndex]);
                    }
                }
            }
            catch (RequestFailedException x)
            {
                // A failed request is dropped silently unless it is required. A required one
                // aborts the whole group with InvalidAttributeException on "source".
                if (requests[requestIndex].dataRequired())
                    throw new InvalidAttributeException("source", x.toString());
            }
        }

        return new DataSetsGroup(datasetsVector, d);
	}
	
    /**
     * Util method that transforms Vector to an Request array
     */
    private Request[] convertRequestsVectorToArray(Vector requestsVector)
    {
        Request[] requestsArray = new Request[requestsVector.size()];
        for (int i=0; i<requestsArray.length; i++)
        {
            requestsArray[i] = (Request)requestsVector.elementAt(i);
        }

        return requestsArray;
    }


	private Request[] getRequests(RequestFactory requestFactory, Attributes attributes,
			IDataProvider dataProvider, IDataRequester dataRequester)
	throws AttributeException
	{
		Vector requestsVector = new Vector();
		boolean requestFetched = false;

		Attributes dataSourceAttribs = null;
		if( null!=_groupName && attributes.containsKey(_groupName) )
			dataSourceAttribs = attributes.getGroup( _groupName );
		else
			dataSourceAttribs = attributes.getGroup( "source" );
		
		// An AttributeException here only means the group itself is not a source, so the code
		// falls through to linked and child nodes. Any other exception is wrapped as an
		// AttributeException.
		try {
			Request request = getRequest(requestFactory, dataSourceAttribs, dataProvider, dataRequester);
			requestsVector.addElement(request);
			requestFetched = true;
		}
		catch (AttributeException e) {}
		catch( Exception e )
 		{
	 		throw new AttributeException( e.toString() );
 		}

		
		// Linked requests are added before child-node requests, and that order carries into the
		// returned array and the data sets.
		if (!requestFetched) {
			//action to take if no request is fetched
			try {
				addLinkedRequests(requestsVector, requestFactory, dataSourceAttribs, dataProvider, dataRequester);

				addRequestsFromChildrenNodes(requestsVector, requestFactory, dataSourceAttribs, dataProvider, dataRequester);
			}
			catch( Exception e )
	 		{
		 		throw new AttributeException( e.toString() );
	 		}
		}
				
		// May be empty when no node yields a request, which gives an empty DataSetsGroup.
		return convertRequestsVectorToArray(requestsVector);
	}
	
	private Request getRequest(RequestFactory requestFactory,
			Attributes dataSourceAttribs, IDataProvider dataProvider,
			IDataRequester dataRequester)
			throws Exception {
		return requestFactory.getRequest(dataSourceAttribs, dataProvider, dataRequester);
	}
	
	/**
	 * Looks for the source references (linked nodes) 
	 * and fetches a request for each linked attributes group.
	 */ 
	private void addLinkedRequests(Vector requests, RequestFactory requestFactory, 
			Attributes attrs, IDataProvider dataProvider, IDataRequester dataRequester) 
	throws Exception
	{
		// retrieve the leaf nodes of the attribute tree;
		// these nodes are the attributes that are links to other attribute trees

    	SubtreeNode.NodeEnumerator allLeafNodes = attrs.getLeafNodes();
		
        // Leaf nodes whose group cannot form a request are skipped, so one bad link does not stop
        // the others.
        while (allLeafNodes.hasMoreNodes()) 
        {
            // obtain the name of the node
        	String nodeName = allLeafNodes.getNextChild().getName();
        	
    	    try {
    	    	Request req = getRequest(requestFactory, attrs.getGroup(nodeName), dataProvider, dataRequester);
    	        requests.addElement(req);
    		}
    	    catch (AttributeException e) {
    	    	// catch and pass the illegal attribute exceptions
    	    	// because the leaf node might not be eligible for a source node
			}
        }
	}
    
	/**
	 * Fetches a request for the attributes of each invisible child node.
	 */
	private void addRequestsFromChildrenNodes(Vector requests, RequestFactory requestFactory,
			Attributes attrs, IDataProvider dataProvider, IDataRequester dataRequester) 
	throws Exception
	{
		SubtreeNode.NodeEnumerator nodes = attrs.getInvisibleNodes();
		
		// Each invisible child is tried independently. Children that are not valid sources are
		// skipped.
		while (nodes.hasMoreNodes())
		{
		    try {
		    	Request req = getRequest(requestFactory, nodes.getNextChild().getAttributes(), dataProvider, dataRequester);
				requests.addElement(req);
			}
		    catch (AttributeException e) {
		    	// catch and pass the illegal attribute exceptions
		    	// because the child node might not be eligible for a source node
			}
		}
	}

}
